/*
 * Runs the main menu screen. On creation it either hands off to a restart check or sets the window
 * format, shows the main menu window and reports any stored game-data or localization error in a
 * dialog. Start and stop open and close a usage-report session around the menu music, and focus
 * changes pause or resume that music. In debug builds the options menu adds developer entries:
 * exiting with a restart result, shifting the overridden current day, toggling quarter-speed play,
 * a Facebook logout, and one entry per level that selects profile 0 and launches the game at that
 * level.
 */
package com.calrovik.fantasyDefender;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.LevelDesc;
import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.utils.TimeUtils;
import com.calrovik.fantasyDefender.windows.Window_MainMenu;
import com.calrovik.fantasyDefender.world.Sounds;

import java.util.Date;

public class MainMenuActivity extends WindowManager {
	/** Called when the activity is first created. */
	@Override
  public void onCreate(Bundle savedInstanceState) {
		Log.i("MainMenu", "onCreate");
		
		// When checkActivityRestart returns true, super.onCreate still runs because Android
		// requires it, but no window is shown and the error dialogs are skipped.
		if (ActivityUtils.checkActivityRestart(this, StartupActivity.class)) {
			super.onCreate(savedInstanceState);
			return;
		}
		
		// The 32-bit RGBA format is requested on the window before the superclass onCreate sets up
		// its content.
		getWindow().setFormat(PixelFormat.RGBA_8888);
    super.onCreate(savedInstanceState);

    showWindow(new Window_MainMenu());

    Log.i("MainMenu", "Today set to " + new Date(TimeUtils.getToday()));
    // initError is never cleared here, so its dialog appears on every onCreate, while lastLocError
    // is cleared after one showing.
    if (Globals.initError != null) {
    	showOkDialog("GameData init error:\n" + Globals.initError, "Close");
    }
    if (Globals.lastLocError != null) {
    	showOkDialog("Loc error:\n" + Globals.lastLocError, "Close");
    	Globals.lastLocError = null;
    }
  }

	@Override
  protected void onStart() {
		Log.i("MainMenu", "onStart");
	  super.onStart();
	  
	  UsageReport.startSession(this);
	  
	  Sounds.playMusic(R.raw.music_menu_01);
	}
	
	@Override
  protected void onStop() {
	  Log.i("MainMenu", "onStop");
	
		UsageReport.endSession(this);
		
		super.onStop();
	}

	@Override
    protected void onPause() {
	    Log.i("MainMenu", "onPause");
	    super.onPause();
	    
    }
	
	@Override
    protected void onResume() {
		Log.i("MainMenu", "onResume");
	    super.onResume();
    }
	
	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
		// Only debug builds get the custom entries; release builds defer entirely to the
		// superclass menu.
		if (Globals.isDebugBuild) {
			super.onCreateOptionsMenu(menu);
			
			LevelDesc[] levels = GameData.getLevels();
			
			menu.add(0, 1, 0, "KILL Process");
			menu.add(0, 2, 0, "set day -1");
			menu.add(0, 3, 0, "set day +1");
			menu.add(0, 4, 0, "Slowpoke mode");
			menu.add(0, 5, 0, "FB logout");
			
			// Each level gets item id 100 + index so onOptionsItemSelected can recover the index.
			// For example, index 2 gets id 102 and a title like "3: name x1.5". Levels are added
			// from last to first.
			for (int i=levels.length-1; i>=0; --i) {
				menu.add(0, 100 + i, 0, 
					Integer.toString(i+1) +": " + levels[i].name + " x" + levels[i].powerMult);
			}
			
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}
	
	@Override
  public boolean onOptionsItemSelected(MenuItem item) { 
		if (item.getItemId() == 1) {
			// kill it!
			Log.i("MainMenu", "kill application!");
			((BaseDefender)getApplication()).setResult(BaseDefender.CODE_EXIT_WITH_RESTART);
			// The restart code is stored on the application object before finishing, rather than
			// being passed through this activity's own setResult.
			finish();
			return true;
		} else if (item.getItemId() == 2) {
			// day -
			TimeUtils.overrideToday(TimeUtils.addDays(TimeUtils.getToday(), -1));
			Log.i("MainMenu", "Today set to " + new Date(TimeUtils.getToday()));
			showOkDialog("Today set to " + new Date(TimeUtils.getToday()), "Ok");
			return true;
		} else if (item.getItemId() == 3) {
			// day +
			TimeUtils.overrideToday(TimeUtils.addDays(TimeUtils.getToday(), +1));
			Log.i("MainMenu", "Today set to " + new Date(TimeUtils.getToday()));
			showOkDialog("Today set to " + new Date(TimeUtils.getToday()), "Ok");
			return true;
		} else if (item.getItemId() == 4) {
			// speed 
			if (Globals.gameSpeedK == 1.0f)
				Globals.gameSpeedK = 1.0f / 4.0f;
			else
				Globals.gameSpeedK = 1.0f;
			
			// gameSpeedK switches between 1.0 and 0.25; any other value is reset to 1.0 by the
			// branch above.
			Log.i("MainMenu", "gameSpeedK set to " + Globals.gameSpeedK);
			showOkDialog("Game speed is x" + Globals.gameSpeedK, "Ok");
			return true;
		} else if (item.getItemId() == 5) {
			if (getFacebook() != null)
				getFacebook().logout();
			return true;
		} else {
			// Any id other than 1 to 5 is treated as a level entry. Ids outside 100 to 100 +
			// levels.length - 1 fall through to return false.
			int levelId = item.getItemId()-100;
			LevelDesc[] levels = GameData.getLevels();
			if (levelId >= 0 && levelId < levels.length) {
				// Profile slot 0 is created on demand. If select fails, nothing is launched and
				// the method returns false.
				if (!Globals.profiles.exists(0))
					Globals.profiles.create(0);
				
				if (Globals.profiles.select(0)) {
					Globals.profiles.getCurrent().setCurrentLevel(levelId);

					ActivityUtils.startActivity(this, GameActivity.class);
					return true;
				}
			}
		}
		return false;
	}	
	
	@Override
  public void onWindowFocusChanged(boolean hasFocus) {
		Log.i("MainMenu", "onWindowFocusChanged("+hasFocus+")");
		
		// Music pauses when the window loses focus and resumes when it regains it.
		Sounds.pauseMusic(!hasFocus);
		
	  super.onWindowFocusChanged(hasFocus);
  }
	
	
}
