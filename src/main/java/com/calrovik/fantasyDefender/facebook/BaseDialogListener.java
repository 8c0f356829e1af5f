/*
 * Subclasses only need onComplete: the Facebook error, dialog error and cancel callbacks end here
 * with a log line under the FACEBOOK tag and nothing more.
 */
package com.calrovik.fantasyDefender.facebook;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;

/**
 * Logs errors and cancels; subclasses handle onComplete.
 */
abstract class BaseDialogListener implements com.facebook.android.Facebook.DialogListener
{
	public void onFacebookError(FacebookError e)
	{
		Log.w("FACEBOOK", "onFacebookError: " + e);
	}

	public void onError(DialogError e)
	{
		Log.w("FACEBOOK", "onError: " + e);
	}

	public void onCancel()
	{
		Log.d("FACEBOOK", "onCancel");
	}
}
