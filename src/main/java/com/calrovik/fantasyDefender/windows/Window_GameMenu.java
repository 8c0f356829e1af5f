/*
 * Shows the pause menu as a layout over the game view, with play, restart and home buttons and an
 * optional ad banner. Showing it pauses the game and hiding it removes the overlay and unpauses;
 * the ad view is created once in onCreate, added on each show, cleared on hide and destroyed in
 * onDestroy.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.ui.Window;

public class Window_GameMenu  extends Window
{
	private GameActivity _game;
	private AdView _adView;
	
	
	@Override
	public void onCreate()
	{
		_game = (GameActivity)_parent;
		
		// No ad view exists when ads are disabled, and every ad step below is skipped.
		if (!Globals.settings.isAdvDisabled())
		{
			_adView = new AdView(_parent, 
					AdSize.BANNER, 
				    "YOUR_ADMOB_PUBLISHER_ID"); 
		}
	}

	
	@Override
	public void onShow()
	{
		// inflating the menu layout on top of the game view
		View layout_game_menu = _parent.getLayoutInflater().inflate(R.layout.game_menu, null);
		// The view gets the layout resource id as its own id, so onHide can find it with
		// findViewById and remove it.
		layout_game_menu.setId(R.layout.game_menu);
		_parent.addContentView(layout_game_menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		resetHandlers();

		setOnClick(R.id.btPlay, "btPlay_Click");
		setOnClick(R.id.btRestart, "btRestart_Click");
		setOnClick(R.id.btHome, "btHome_Click");
		
		_game.pauseGame(true);
		
		//
		// Advertising
		//
		
		if (_adView != null)
		{
			FrameLayout pAdv = (FrameLayout)_parent.findViewById(R.id.pAdv);
			pAdv.addView(_adView);
			
			_adView.loadAd(new AdRequest());
		}
	}

	
	@Override
	public void onHide()
	{
		FrameLayout pAdv = (FrameLayout)_parent.findViewById(R.id.pAdv);
		// This runs even when no ad was added; it removes whatever the ad panel holds.
		pAdv.removeAllViews();

		View layout = _parent.findViewById(R.layout.game_menu);
		
		ViewManager v = (ViewManager)layout.getParent();
		v.removeView(layout);
		
		_game.pauseGame(false);
	}

	
	@Override
	public void onDestroy()
	{
		if (_adView != null)
		{
			_adView.destroy();
			_adView = null;
		}
	}

	
	@Override
	public boolean onBackButton()
	{
		// Returning false leaves the back button to the default handling.
		return false;
	}
	

	public void btPlay_Click(View v)
	{
		_parent.hideWindow(this);
	}
	
	
	public void btRestart_Click(View v)
	{
		// The menu is hidden first, which unpauses the game, and then the restart runs.
		_parent.hideWindow(this);
		_game.restartGame();
	}
	
	
	public void btHome_Click(View v)
	{
		// Exits without hiding this window, so the game is not unpaused here.
		_game.exitToMenu();
	}
}
