/*
 * Wraps the Facebook Android SDK client and keeps saved session data in step with login and
 * logout. The constructor restores a stored session and subscribes a listener that saves it on
 * successful auth and clears it when logout finishes. login starts authorization only without a
 * valid session and reports the result through SessionEvents; logout runs asynchronously.
 * postMessageOnWall opens a feed dialog when logged in, otherwise it only starts login.
 */
package com.calrovik.fantasyDefender.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.calrovik.fantasyDefender.R;

public class FacebookConnector {

    private com.facebook.android.Facebook facebook = null;
    private SessionListener mSessionListener = new SessionListener();
    private Context context = null;
    private String[] permissions;
    private Handler mHandler;
    private Activity activity;

   public FacebookConnector(String facebookAppId, Activity activity, Context context, String[] permissions ) {
        facebook = new com.facebook.android.Facebook(facebookAppId);
        SessionStore.restore(facebook, context);
        // Subscribing before any login means every successful auth is saved and every finished
        // logout clears the stored session.
        SessionEvents.addAuthListener(mSessionListener);
        SessionEvents.addLogoutListener(mSessionListener);
        this.context = context;
        this.permissions = permissions;
        // Created on the constructing thread, which is where LogoutRequestListener later delivers
        // onLogoutFinish.
        mHandler = new Handler();
        this.activity = activity;
      }

   public void login() {
		if(!facebook.isSessionValid())
		    	facebook.authorize(activity, permissions, new LoginDialogListener());    
		}

   public void logout() {
		// Begin is signalled before the async request starts; the finish event comes later from
		// LogoutRequestListener.
		SessionEvents.onLogoutBegin();
		AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
		asyncRunner.logout(context, new LogoutRequestListener());
		}

   	private void publishPhoto(final String imageURL, String msg) {
   		Log.d("FACEBOOK", "Post to Facebook!");
   		try {

   			Bundle params = new Bundle();
   			// Caption is the app title resource, description the message, picture the image URL,
   			// which can be empty when called through Facebook.postMessage.
   			params.putString("caption", context.getString(R.string.m_appTitle));
   			params.putString("description", msg);
   			params.putString("picture", imageURL);

   			facebook.dialog(context, "feed", params, new PostPhotoDialogListener());
   		} catch(Exception ex) {
   			Log.e("FACEBOOK", ex.getLocalizedMessage(), ex);
   		}
   	}
    
   public void postMessageOnWall(String msg, String photoUrl) {
		if (facebook.isSessionValid()) {
			publishPhoto(photoUrl, msg);
		} else {
			login();
			}
		}
   
    public com.facebook.android.Facebook getFacebook() {
        return facebook;
    }

    /**
     * Turns SDK dialog results into SessionEvents; a cancel is reported as a login error with a
     * fixed message.
     */
    private final class LoginDialogListener implements com.facebook.android.Facebook.DialogListener {
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
        }

        public void onFacebookError(FacebookError error) {
            Log.w("FACEBOOK", "onFacebookError: "+error.toString());
        	SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
            Log.w("FACEBOOK", "onError: "+error.toString());
            SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }
    
    public class PostPhotoDialogListener extends BaseDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// With or without a post_id the result is only logged.
			final String postId = values.getString("post_id");
			if (postId != null) {
				Log.d("FACEBOOK", "Dialog Success! post_id=" + postId);
			} else {
				Log.d("FACEBOOK", "No wall post made");
			}
		}
	}

    public class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            // The async runner calls back off the UI thread, so the finish event is posted to the
            // handler's thread.
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }
    }
    
    private final class SampleUploadListener extends BaseRequestListener {

        public void onComplete(final String response, final Object state) {
           Log.d("SampleUploadListener", "onComplete: " + response.toString());
        }

        public void onFacebookError(FacebookError e, final Object state) {
           Log.d("SampleUploadListener", "onFacebookError: " + e.toString());
        }
     }
    
    /**
     * Saves the session on auth success and clears it on logout finish; the other events are
     * ignored.
     */
    private class SessionListener implements SessionEvents.AuthListener, SessionEvents.LogoutListener {

        public void onAuthSucceed() {
            SessionStore.save(facebook, context);
        }
        
        public void onAuthFail(String error) {
        }
        
        public void onLogoutBegin() {            
        }
        
        public void onLogoutFinish() {
            SessionStore.clear(context);
        }
    }
}
