/*
 * Shows a share dialog as an overlay, with Twitter and Facebook buttons that post a fixed message
 * carrying the game link. It tags the inflated view with its layout id so onHide can remove it,
 * and it pauses a GameActivity parent while open. Each post handler checks the network,
 * initializes the service on the parent, fetches it, posts, and then closes the window.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.facebook.Facebook;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.twitter.Twitter;
import com.calrovik.fantasyDefender.ui.Window;

public class Window_Share extends Window {
	@Override
	public void onCreate() { }

	@Override
	public void onShow() {
		View vr;
		
		vr = _parent.getLayoutInflater().inflate(R.layout.dlg_main_share, null);
		vr.setId(R.layout.dlg_main_share);
		_parent.addContentView(vr, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		
		resetHandlers();
		setOnClick(R.id.btTwitter, "btTwitter_Click");
		setOnClick(R.id.btFacebook, "btFacebook_Click");
		
		if (_parent instanceof GameActivity)
		{
			((GameActivity)_parent).pauseGame(true);
		}
	}

	@Override
	public void onHide() {
		View vr = _parent.findViewById(R.layout.dlg_main_share);
		ViewManager vp = (ViewManager)vr.getParent();
		vp.removeView(vr);

		if (_parent instanceof GameActivity)
		{
			((GameActivity)_parent).pauseGame(false);
		}		
	}

	@Override
	public void onDestroy() { }

	@Override
	public boolean onBackButton() {
		return false;
	}
	
	public void btFacebook_Click(View v) {
		// If the connection check fails, nothing is posted and the dialog stays open.
		if (Globals.checkInternetConnection(true))
		{
			_parent.initFacebook();
			Facebook fb = _parent.getFacebook();
			// The text comes from a string resource with {$gameUrl} replaced by the game link.
			// Facebook also receives the image link.
			fb.postMessage(
	                GameData.getGlobals().getImageUrl(), 
	                Globals.resources.getString(R.string.sh_mainMenu_text).replace("{$gameUrl}", GameData.getGlobals().getGameUrl()));

			_parent.hideWindow(this);
		}
	}
	
	public void btTwitter_Click(View v) {
		if (Globals.checkInternetConnection(true))
		{
			_parent.initTwitter();
			Twitter t = _parent.getTwitter();
			t.post(Globals.resources.getString(R.string.sh_mainMenu_text).replace("{$gameUrl}", GameData.getGlobals().getGameUrl()));
			_parent.hideWindow(this);
		}
	}
}
