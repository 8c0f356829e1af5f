// Stand-in for the Facebook SDK (com.facebook.android): logout ends the session at once, without
// a network.
package com.facebook.android;

import android.content.Context;
import android.util.Log;

public class AsyncFacebookRunner
{
	private Facebook fb;

	public AsyncFacebookRunner(Facebook fb)
	{
		this.fb = fb;
	}

	public void logout(Context context, RequestListener listener)
	{
		Log.i("AsyncFacebookRunner", "logout (stand-in)");
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		listener.onComplete("true", null);
	}

	public interface RequestListener
	{
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
