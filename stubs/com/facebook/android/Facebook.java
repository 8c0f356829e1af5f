// Stand-in for the Facebook SDK (com.facebook.android): sign-in and posting without a network.
// authorize signs in at once, dialog writes the post to the log, and nothing is sent.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook
{
	private static final String TAG = "Facebook";

	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(String appId)
	{
	}

	/**
	 * An expiry of 0 means the token does not expire.
	 */
	public boolean isSessionValid()
	{
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/**
	 * Signs in at once. The session is valid before the listener hears of it.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener)
	{
		Log.i(TAG, "authorize (stand-in, signed in at once)");
		mAccessToken = "stand-in-token";
		mAccessExpires = 0;
		listener.onComplete(new Bundle());
	}

	/**
	 * authorize starts no activity, so no result here is ours and every one is ignored.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener)
	{
		Log.i(TAG, "dialog " + action + " (stand-in, not sent): " + parameters);
		Bundle values = new Bundle();
		values.putString("post_id", "stand-in-post");
		listener.onComplete(values);
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}

	public void setAccessToken(String token)
	{
		mAccessToken = token;
	}

	public long getAccessExpires()
	{
		return mAccessExpires;
	}

	public void setAccessExpires(long time)
	{
		mAccessExpires = time;
	}

	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
