package com.calrovik.fantasyDefender.twitter;

import android.util.Log;

import com.calrovik.fantasyDefender.ui.WindowManager;

public class Twitter
{
	private static final String twitter_consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String twitter_secret_key = "YOUR_TWITTER_CONSUMER_SECRET";

	private WindowManager _parent;	
	private TwitterApp mTwitter;
	private String _message;
	
	public Twitter(WindowManager parent) {
		_parent = parent;
		mTwitter = new TwitterApp(_parent, twitter_consumer_key, twitter_secret_key);
		mTwitter.setListener(mTwLoginDialogListener);
	}
	
	public void post(String message) {
		// The text is kept in _message so the login listener can post it once authorization
		// finishes; post tags it.
		_message = message;
		if (mTwitter.hasAccessToken())
		{
			try
			{
				mTwitter.updateStatus(_message + " #tankon");
			}
			catch(Exception e)
			{
				// Post errors are only logged and nothing is retried here.
				Log.d("Twitter", "Post failed", e);					
			}
		} else {
			// Without a token the message stays pending until onComplete posts it.
			mTwitter.authorize();
		}
	}
	
	// after a successful login, posts the message that was waiting for authorization
	private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener()
	{
		
		public void onComplete(String value)
		{
			if(_message != null) {
				String msg = _message;
				_message = null;
				post(msg);
			}
		}
		

		public void onError(String value)
		{
			Log.d("Twitter", "ERROR: " + value);
			// A failed login drops the pending message.
			_message = null;
		}
	};	
}
