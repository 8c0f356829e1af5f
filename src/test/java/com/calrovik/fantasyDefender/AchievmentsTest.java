/*
 * Checks the achievement flow that opens the intermission. The battle's end is faked by setting
 * GameWorld.globals to a won LevelGlobals and dispatching EVENT_LEVEL_COMPLETED. Each met
 * achievement then shows in its own window, and each Next grants its reward before the next window
 * or the intermission appears. noMission clears the static globals, so later tests in the process
 * see no mission in progress.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.windows.Window_Achievment;
import com.calrovik.fantasyDefender.windows.Window_Intermission;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.LevelGlobals;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AchievmentsTest
{
	@After
	public void noMission()
	{
		GameWorld.globals = null;
	}

	private static String title(WindowManager a)
	{
		return ((TextView) a.findViewById(R.id.pAchievment).findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void wonBattleOrBoughtUpgradesShowEachMetAchievmentAndNextGrantsIt() throws Exception
	{
		// An intermission is opened first only so there is an activity to start the next one from.
		WindowManager first = IntermissionTest.intermission();
		Profile p = Globals.profiles.getCurrent();
		// a won mission without base damage, as the battle reports it
		GameWorld.globals = new LevelGlobals();
		GameWorld.globals.g_playerWin = true;
		Globals.events.dispatchEvent(this, Globals.EVENT_LEVEL_COMPLETED);
		// The globals are cleared again right after the event, so the intermission below runs with
		// no mission in progress.
		GameWorld.globals = null;
		int gold = p.getGold();
		WindowManager a = (WindowManager) Host.start(new Intent(first, IntermissionActivity.class));
		Host.idle(100);
		assertTrue(a.getTopWindow() instanceof Window_Achievment);
		assertEquals("Untouched", title(a));
		Host.click(a, R.id.btNext);
		// Each Next here adds one gold. After the first, "Untouched" has also raised extraEnergy
		// to 20.
		assertEquals(gold + 1, p.getGold());
		assertEquals(20, p.getExUpgrade().extraEnergy);
		assertTrue(a.getTopWindow() instanceof Window_Achievment);
		assertEquals("Victor", title(a));
		Host.click(a, R.id.btNext);
		assertEquals(gold + 2, p.getGold());
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		assertNull(a.findViewById(R.id.pAchievment));
		// With both shown, nothing is left pending.
		assertNull(p.checkAchievments());

		// buying the base armor twice meets "Builder"
		HashMap<String, View> tree = IntermissionTest.tree(a);
		IntermissionTest.select(a, tree, "upg_base_hp");
		Host.click(a, R.id.btMakeUpgrade);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		// The first armor purchase meets nothing; the second one brings up "Builder" at once, on
		// the same screen.
		Host.click(a, R.id.btMakeUpgrade);
		assertTrue(a.getTopWindow() instanceof Window_Achievment);
		assertEquals("Builder", title(a));
		Host.click(a, R.id.btNext);
		assertEquals(10, p.getExUpgrade().extraSilver);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
	}
}
