// Stand-in for the Twitter sign-in and posting client: authorize grants a token at once, and
// updateStatus writes the status to the log. Nothing is sent.
package com.calrovik.fantasyDefender.twitter;

import android.content.Context;
import android.util.Log;

public class TwitterApp
{
	private TwDialogListener mListener;
	private String mAccessToken = null;

	public TwitterApp(Context context, String consumerKey, String secretKey)
	{
	}

	public void setListener(TwDialogListener listener)
	{
		mListener = listener;
	}

	public boolean hasAccessToken()
	{
		return mAccessToken != null;
	}

	public void updateStatus(String status)
	{
		Log.i("TwitterApp", "updateStatus (stand-in, not sent): " + status);
	}

	/**
	 * The token is set before the listener hears of it.
	 */
	public void authorize()
	{
		mAccessToken = "stand-in-token";
		mListener.onComplete("");
	}

	public interface TwDialogListener
	{
		void onComplete(String value);

		void onError(String value);
	}
}
