/*
 * Posts a feed message with an optional image through FacebookConnector. With a valid session it
 * posts at once; otherwise it registers a one-shot auth listener that posts after login succeeds,
 * removes itself on success or failure, and then starts login. The owning activity must forward
 * onActivityResult so the login flow can complete.
 */
package com.calrovik.fantasyDefender.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Facebook {

	private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

	private FacebookConnector _facebookConnector;
	
	public Facebook(Activity parent) {
		_facebookConnector = new FacebookConnector(FACEBOOK_APPID, parent, parent, 
				new String[] {
					"user_photos", "publish_actions", "publish_stream", "read_stream", "offline_access"
				});
	}
	
	public void logout() {
		_facebookConnector.logout();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		_facebookConnector.getFacebook().authorizeCallback(requestCode, resultCode, data);
	}
	
	public void postMessage(String imageUrl, final String message) {
		
		// A null image URL becomes an empty string; s is final so the anonymous listener can
		// capture it.
		final String s = imageUrl != null ? imageUrl : "";
		
		if (_facebookConnector.getFacebook().isSessionValid()) {
			_postMessageInThread(s, message);
		} else {
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
				public void onAuthSucceed() {
					SessionEvents.removeAuthListener(this);
					_postMessageInThread(s, message);
				}

				public void onAuthFail(String error) {
					SessionEvents.removeAuthListener(this);
				}
			};
			SessionEvents.addAuthListener(listener);
			_facebookConnector.login();
		}
	}
	
	private void _postMessageInThread(String imageUrl, String message) {
		Log.i("Facebook", "Sending msg: " + message);
		
		_facebookConnector.postMessageOnWall(message, imageUrl);
	}
}
