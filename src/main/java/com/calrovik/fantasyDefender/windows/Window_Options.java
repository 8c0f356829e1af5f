/*
 * Shows the options dialog as an overlay on the current screen, where sound, music and reminder
 * notifications are toggled. onShow inflates the dialog, tags it with its layout id, sets the
 * icons and binds each button to the handler method named by a string. onHide finds the view by
 * that tag and removes it. While the dialog is open a GameActivity parent is paused, and onHide
 * resumes it. Each toggle handler flips the live state, redraws the icons and writes the result to
 * Globals.settings.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageButton;

import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.ReminderService;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.world.Sounds;

public class Window_Options extends Window {
	@Override
	public void onCreate() { }

	@Override
	public void onShow() {
		View vr;
		
		vr = _parent.getLayoutInflater().inflate(R.layout.dlg_main_options, null);
		// The layout resource id is also used as the view id, so onHide can find this exact view
		// with findViewById.
		vr.setId(R.layout.dlg_main_options);
		_parent.addContentView(vr, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		
		resetHandlers();
		// Runs after addContentView, because the buttons it looks up exist only once the dialog is
		// attached.
		_updateButtonsState();
		setOnClick(R.id.btSoundOptions, "btSound_Click");		
		setOnClick(R.id.btMusicOptions, "btMusic_Click");		
		setOnClick(R.id.notifyCheckBox, "btNotify_Click");		
		setOnClick(R.id.btOk, "btOk_Click");		
		
		if (_parent instanceof GameActivity)
		{
			((GameActivity)_parent).pauseGame(true);
		}
	}

	/**
	 * Sets each icon from the current state. The reminder icon shows as on when notifications are
	 * not disabled.
	 */
	private void _updateButtonsState() {
		ImageButton btSound = (ImageButton) _parent.findViewById(R.id.btSoundOptions);
		ImageButton btMusic = (ImageButton) _parent.findViewById(R.id.btMusicOptions);
		ImageButton btNotify = (ImageButton) _parent.findViewById(R.id.notifyCheckBox);
		btSound.setImageResource(Sounds.isSoundsEnabled() ? 
				R.drawable.icon_ui_sound_on : R.drawable.icon_ui_sound_off);
		btMusic.setImageResource(Sounds.isMusicEnabled() ? 
				R.drawable.icon_ui_music_on : R.drawable.icon_ui_music_off);
		btNotify.setImageResource(!Globals.settings.isNotifyDisabled() ? 
				R.drawable.icon_ui_reminder_on : R.drawable.icon_ui_reminder_off);
	}
	
	@Override
	public void onHide() {
		View vr = _parent.findViewById(R.layout.dlg_main_options);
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

	public void btOk_Click(View v) {
		_parent.hideWindow(this);
	}
	
	public void btSound_Click(View v) {
		Sounds.enableSounds(!Sounds.isSoundsEnabled());
		_updateButtonsState();
		// Saves the value read back from Sounds, so the stored setting matches what took effect.
		// For example, with sound on, the click turns it off, shows the off icon and stores false.
		Globals.settings.setSoundsEnabled(Sounds.isSoundsEnabled());
	}
	
	public void btMusic_Click(View v) {
		Sounds.enableMusic(!Sounds.isMusicEnabled());
		_updateButtonsState();
		Globals.settings.setMusicEnabled(Sounds.isMusicEnabled());
	}
	
	public void btNotify_Click(View v) {
		// The setting is stored as "disabled", so the icon and the service check both use its
		// negation.
		Globals.settings.setNotifyDisabled(!Globals.settings.isNotifyDisabled());
		_updateButtonsState();
		// Starts the reminder service when notifications were just turned on and stops it
		// otherwise, passing the application context.
		if (!Globals.settings.isNotifyDisabled())
			ReminderService.start(getParent().getApplicationContext());
		else
			ReminderService.stop(getParent().getApplicationContext());
	}
}
