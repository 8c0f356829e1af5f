// Stand-in for the ad service SDK (com.google.ads): a plain coloured banner with the word "Ad".
// It loads nothing and sends nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Activity activity, AdSize size, String publisherId)
	{
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinWidth((int)(size.width * density));
		setMinHeight((int)(size.height * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.rgb(255, 200, 0));
		setTextColor(Color.BLACK);
		setText("Ad");
	}

	public void loadAd(AdRequest request)
	{
		Log.i("AdView", "loadAd (stand-in, nothing is loaded)");
	}

	public void destroy()
	{
		Log.i("AdView", "destroy (stand-in)");
	}
}
