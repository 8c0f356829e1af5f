/*
 * Runs the launcher intent through StartupActivity and LoadingActivity to the main menu, waiting
 * up to 20 s for each started activity. It then checks that no init or localization error was
 * recorded and that the data lists, the levels and the globals were loaded. The second test saves
 * a profile in slot index 2 with changed money, level, upgrade and achievement counter, then reads
 * it back through a new ProfileManager.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.windows.Window_MainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start (Startup, Loading, main menu) and the player profiles it loads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest
{
	@Test
	public void startLeadsToMainMenuWithEveryDataListLoaded() throws Exception
	{
		Host.media();
		Activity a = Host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), StartupActivity.class));
		a = Host.follow(a, 20000);
		assertTrue(String.valueOf(a), a instanceof LoadingActivity);
		a = Host.follow(a, 20000);
		assertTrue(String.valueOf(a), a instanceof MainMenuActivity);

		assertNull(Globals.initError);
		assertNull(Globals.lastLocError);
		// an init or localization error would show its dialog over the menu
		assertTrue(((MainMenuActivity) a).getTopWindow() instanceof Window_MainMenu);
		// Types are numbered from 1 to T_DIFFICULTY, taken here as the last type; each list must
		// have at least one entry.
		for (int type = 1; type <= GameData.T_DIFFICULTY; type++)
			assertFalse("type " + type, GameData.getDataList(type).isEmpty());
		assertTrue(GameData.getLevels().length > 0);
		assertNotNull(GameData.getGlobals());
	}

	@Test
	public void profileCreatedSavedAndLoadedAgain() throws Exception
	{
		Host.mainMenu();
		ProfileManager profiles = Globals.profiles;
		// Only slot index 2 is created, so the reloaded manager must report slots 0 and 1 absent.
		Profile p = profiles.create(2);
		assertTrue(profiles.select(2));
		p.changeGold(5);
		p.changeSilver(9);
		p.setCurrentLevel(1);
		p.doUpgrade("upg_turret2_speed", 2);
		p.getAchievments()[0].incrementCounter();
		profiles.saveCurrent();

		// A fresh manager loads from files, so the comparisons check the saved round trip and not
		// the objects in memory.
		ProfileManager loaded = new ProfileManager();
		loaded.load();
		assertFalse(loaded.exists(0));
		assertFalse(loaded.exists(1));
		Profile r = loaded.get(2);
		assertEquals(2, r.getId());
		assertEquals(p.getGold(), r.getGold());
		assertEquals(p.getSilver(), r.getSilver());
		assertEquals(1, r.getCurrentLevel());
		assertEquals(2, r.getUpgradeLevel("upg_turret2_speed"));
		// The untouched upgrade keeps level 1, the value it had at creation.
		assertEquals(1, r.getUpgradeLevel("upg_turret1_damage"));
		assertEquals(p.getAchievments().length, r.getAchievments().length);
		assertEquals(p.getAchievments()[0].getName(), r.getAchievments()[0].getName());
		// One incrementCounter on the first achievement must read back as counter 1.
		assertEquals(1, r.getAchievments()[0].getCounter());
	}
}
