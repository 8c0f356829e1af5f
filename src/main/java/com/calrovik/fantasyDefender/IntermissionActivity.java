/*
 * Activity for the screen between levels, built on the custom WindowManager activity. It shows
 * Window_Intermission unless ActivityUtils.checkActivityRestart reports a restart that
 * StartupActivity must handle. Starting and stopping open and close a UsageReport session and
 * start the menu music. Losing window focus pauses the music. Debug builds also get an options
 * menu that grants silver or gold to the current profile or sets its difficulty.
 */
package com.calrovik.fantasyDefender;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.calrovik.fantasyDefender.gameData.DifficultyData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.windows.Window_Intermission;
import com.calrovik.fantasyDefender.world.Sounds;

import java.util.ArrayList;

public class IntermissionActivity extends WindowManager
{
	@Override
	public void onCreate(Bundle savedInstanceState_)
	{
		Log.i("Intermission", "onCreate");

		super.onCreate(savedInstanceState_);

		// The window is shown only when checkActivityRestart returns false.
		if (!ActivityUtils.checkActivityRestart(this, StartupActivity.class))
		{		
			getWindow().setFormat(PixelFormat.RGBA_8888);
			
			showWindow(new Window_Intermission());
		}
	}

	@Override
	protected void onStart()
	{
		Log.i("Intermission", "onStart");
		super.onStart();

		UsageReport.startSession(this);
		Sounds.playMusic(R.raw.music_menu_01);
	}

	@Override
	protected void onStop()
	{
		Log.i("Intermission", "onStop");

		UsageReport.endSession(this);

		super.onStop();
	}

	@Override
	protected void onPause()
	{
		Log.i("Intermission", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Log.i("Intermission", "onResume");
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.i("Intermission", "onWindowFocusChanged(" + hasFocus + ")");
		
		// Pauses the music when focus is lost and resumes it when focus comes back.
		Sounds.pauseMusic(!hasFocus);
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu_)
	{
		if (Globals.isDebugBuild)
		{
			super.onCreateOptionsMenu(menu_);
			
			final int MENU_ADD_SILVER	= 2;
			final int MENU_ADD_GOLDS	= 3;
			// Difficulty items get ids from 100 up in list order, so onOptionsItemSelected maps id
			// - 100 back to a list index: the third difficulty gets id 102 and selects
			// items.get(2).
			final int MENU_BASE_DIFF	= 100;

			menu_.add(0, MENU_ADD_SILVER, 0, "+10000 silver");
			menu_.add(0, MENU_ADD_GOLDS, 0, "+100 gold");

			final ArrayList<DifficultyData> items = (ArrayList<DifficultyData>) GameData.getDataList(GameData.T_DIFFICULTY);
			int idx = MENU_BASE_DIFF;

			for (DifficultyData diff : items)
			{
				menu_.add(0, idx, 0, "set " + diff.name);
				idx++;
			}
			return (true);
		}
		return super.onCreateOptionsMenu(menu_);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item_)
	{
		boolean result = false;

		// Ids 2 and 3 must match MENU_ADD_SILVER and MENU_ADD_GOLDS in onCreateOptionsMenu.
		if (item_.getItemId() == 2)
		{
			Profile p = Globals.profiles.getCurrent();
			p.changeSilver(10000);
			p.save();

			// The money display is refreshed only when the intermission window is on top.
			if (getTopWindow() instanceof Window_Intermission)
			{
				((Window_Intermission) getTopWindow()).updateMoney();
			}
			UsageReport.reportPayment(1.99f);
			result = true;
		}
		else if (item_.getItemId() == 3)
		{
			Profile p = Globals.profiles.getCurrent();
			p.changeGold(100);
			p.save();
			UsageReport.reportPayment(9.99f);
			
			if (getTopWindow() instanceof Window_Intermission)
			{
				((Window_Intermission) getTopWindow()).updateMoney();
			}
			result = true;
		}
		else if (item_.getItemId() >= 100)
		{
			final int id = item_.getItemId() - 100;
			Profile p = Globals.profiles.getCurrent();
			final ArrayList<DifficultyData> items = (ArrayList<DifficultyData>) GameData.getDataList(GameData.T_DIFFICULTY);
			p.setDifficulty(items.get(id));
			p.save();
			result = true;
		}
		return result;
	}

}
