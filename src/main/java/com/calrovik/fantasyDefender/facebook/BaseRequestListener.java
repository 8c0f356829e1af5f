/*
 * Only the Facebook-error callback gets a body here, a warning under the FACEBOOK tag; every other
 * request callback is left to subclasses.
 */
package com.calrovik.fantasyDefender.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

/**
 * Logs errors; subclasses handle onComplete.
 */
abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener
{
	public void onFacebookError(FacebookError e, Object state)
	{
		Log.w("FACEBOOK", "onFacebookError: " + e);
	}
}
