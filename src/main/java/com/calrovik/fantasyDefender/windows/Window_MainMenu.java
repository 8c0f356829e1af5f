/*
 * Main menu window. Each show inflates the main layout, sets the sound and music icons from the
 * current Sounds state, and wires each button by handler name to a method below. When ads are
 * enabled it also attaches the banner created in onCreate. The toggles flip the Sounds state,
 * refresh the icons and store the new value in settings, while the other buttons open further
 * windows.
 */
package com.calrovik.fantasyDefender.windows;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.calrovik.fantasyDefender.BaseDefender;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.world.Sounds;

public class Window_MainMenu extends Window
{
	private AdView		  _adView;

	@Override
	public void onCreate()
	{
		// The ad view exists only when ads are enabled. onHide removes it from the container so
		// the next show can add it to the newly inflated layout.
		if (!Globals.settings.isAdvDisabled())
			_adView = new AdView(_parent, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	}
	
	@Override
	public void onShow()
	{
		_parent.setContentView(R.layout.main);
		
		resetHandlers();
		
		_updateButtonsState();
		setOnClick(R.id.btSound, "btSound_Click");
		setOnClick(R.id.btMusic, "btMusic_Click");
		setOnClick(R.id.btStart, "btStart_Click");
		setOnClick(R.id.btGetMore, "btGetMore_Click");
		setOnClick(R.id.btShare, "btShare_Click");
		setOnClick(R.id.btOptions, "btOptions_Click");
		setOnClick(R.id.btHelp, "btHelp_Click");
		setFont(R.id.txtGameTitle, 0);
		
		if (_adView != null)
		{
			FrameLayout layout = (FrameLayout)_parent.findViewById(R.id.pAdv);
			layout.addView(_adView);
	        _adView.loadAd(new AdRequest());
		}
		
		// The image starts hidden, though its click handler is still registered.
		setVisible(R.id.imgGunspell, false);
		setOnClick(R.id.imgGunspell, "onGunspellClick");
	}
	
	@Override
	public void onHide()
	{
		FrameLayout layout = (FrameLayout)_parent.findViewById(R.id.pAdv);
		layout.removeAllViews();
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
		((BaseDefender)_parent.getApplication()).setResult(1);
		// Result 1 is stored on the application object before the activity finishes, and true
		// marks the back press as handled.
		_parent.finish();
		
		return true;
	}
	
	/**
	 * The icons follow the live Sounds state, so calling this after a toggle shows the new value.
	 */
	private void _updateButtonsState()
	{
		ImageButton btSound = (ImageButton)_parent.findViewById(R.id.btSound);
		ImageButton btMusic = (ImageButton)_parent.findViewById(R.id.btMusic);
		
		btSound.setImageResource(Sounds.isSoundsEnabled() ? 
				R.drawable.icon_ui_sound_on : R.drawable.icon_ui_sound_off);
		btMusic.setImageResource(Sounds.isMusicEnabled() ? 
				R.drawable.icon_ui_music_on : R.drawable.icon_ui_music_off);
	}
	
	/**
	 * Opens a store details page through an ACTION_VIEW intent; startActivity throws if no
	 * installed app handles that URI.
	 */
	public void onGunspellClick(View v)
	{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=com.akpublish.Gunspell"));
		_parent.startActivity(i);
	}

	public void btSound_Click(View v)
	{
		// The state is flipped first, and then the icon and the saved setting both read the new
		// value, so the two agree.
		Sounds.enableSounds(!Sounds.isSoundsEnabled());
		_updateButtonsState();
		Globals.settings.setSoundsEnabled(Sounds.isSoundsEnabled());
	}
	
	public void btMusic_Click(View v)
	{
		Sounds.enableMusic(!Sounds.isMusicEnabled());
		_updateButtonsState();
		Globals.settings.setMusicEnabled(Sounds.isMusicEnabled());
	}
	
	public void btStart_Click(View v)
	{
		_parent.showWindow(new Window_Profiles());
	}
	
	public void btGetMore_Click(View v)
	{
		_parent.showWindow(new Window_Rate());
	}
	
	public void btShare_Click(View v)
	{
		_parent.showWindow(new Window_Share());
	}
	
	public void btOptions_Click(View v)
	{
		_parent.showWindow(new Window_Options());
	}
	
	public void btHelp_Click(View v)
	{
		_parent.showWindow(new Window_Help());
	}	
}
