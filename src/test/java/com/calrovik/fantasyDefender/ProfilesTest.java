/*
 * Covers the profile slots reached from the main menu's start button and the profile files behind
 * them. The first test creates slot index 0 at level index 1 and starts a new game in slot index
 * 1, checking its starting money, upgrades and file. It then corrupts slot index 2's file and
 * simulates a restart with Globals.deinit and a new main menu. After that it checks the slot
 * labels, the delete confirmation and Continue. The second test saves one profile twenty times and
 * compares the process's open file descriptor count before and after.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.calrovik.fantasyDefender.windows.Window_DeleteProfile;
import com.calrovik.fantasyDefender.windows.Window_Profiles;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ProfilesTest
{
	private static String text(View slot, int id)
	{
		return ((TextView) slot.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the class name of the next activity the shadow recorded as started; each call
	 * consumes that record, so successive calls see later starts.
	 */
	private static String started(MainMenuActivity a)
	{
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void newGameSlotsContinueDeleteAndRestart() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		// Slot index 0 is set to level index 1 and saved, so after the restart it shows level "2".
		Globals.profiles.create(0).setCurrentLevel(1);
		Globals.profiles.get(0).save();
		Host.click(a, R.id.btStart);
		// New game in an empty slot: created with the startup money and upgrades, saved, battle
		a.findViewById(R.id.profile2).findViewById(R.id.btNewGameP).performClick();
		assertEquals(GameActivity.class.getName(), started(a));
		Profile p = Globals.profiles.getCurrent();
		assertSame(p, Globals.profiles.get(1));
		assertEquals(5, p.getGold());
		assertEquals(300, p.getSilver());
		assertEquals(1, p.getUpgradeLevel("upg_turret1_damage"));
		assertEquals(1, p.getUpgradeLevel("upg_turret2_speed"));
		assertEquals(1, p.getUpgradeLevel("upg_aoe_damage"));
		File f = RuntimeEnvironment.getApplication().getFileStreamPath(Profile.makeFileName(1));
		assertTrue(f.exists());
		// a broken file leaves its slot empty and the others load
		try (FileOutputStream out = new FileOutputStream(RuntimeEnvironment.getApplication().getFileStreamPath(Profile.makeFileName(2))))
		{
			// The gold element holds non-numeric text so loading this slot fails; after the
			// restart slot three must still offer a new game.
			out.write("<Profile class=\"com.calrovik.fantasyDefender.Profile\"><i__gold>x</i__gold></Profile>".getBytes());
		}

		// the app restarted: existing slots show gold, silver, level and difficulty
		Globals.deinit();
		a = Host.mainMenu();
		Host.click(a, R.id.btStart);
		View slot1 = a.findViewById(R.id.profile1), slot2 = a.findViewById(R.id.profile2);
		assertEquals("5", text(slot2, R.id.txtGold));
		assertEquals("300", text(slot2, R.id.txtSilver));
		assertEquals("1", text(slot2, R.id.txtLevel));
		// The level label is the stored index plus one: the new profile at index 0 shows "1", slot
		// one at index 1 shows "2".
		assertEquals("2", text(slot1, R.id.txtLevel));
		assertEquals("Normal", text(slot2, R.id.txtDifficulty));
		assertNotNull(a.findViewById(R.id.profile3).findViewById(R.id.btNewGameP));

		// Delete asks; Cancel keeps, OK deletes the profile and its file
		slot2.findViewById(R.id.btDeleteP).performClick();
		assertTrue(a.getTopWindow() instanceof Window_DeleteProfile);
		Host.click(a, R.id.btCancel);
		assertTrue(Globals.profiles.exists(1) && f.exists());
		a.findViewById(R.id.profile2).findViewById(R.id.btDeleteP).performClick();
		Host.click(a, R.id.btOk);
		assertTrue(a.getTopWindow() instanceof Window_Profiles);
		assertFalse(Globals.profiles.exists(1) || f.exists());
		assertNotNull(a.findViewById(R.id.profile2).findViewById(R.id.btNewGameP));

		// Continue opens the intermission
		a.findViewById(R.id.profile1).findViewById(R.id.btContinueP).performClick();
		assertEquals(IntermissionActivity.class.getName(), started(a));
		assertSame(Globals.profiles.get(0), Globals.profiles.getCurrent());
	}

	@Test
	public void saveClosesTheProfileFile() throws Exception
	{
		Host.mainMenu();
		Profile p = Globals.profiles.create(0);
		// Counts entries in /proc/self/fd, the descriptors the process holds, which needs a Linux
		// /proc. The margin of ten leaves room for unrelated descriptors, while twenty saves that
		// each kept a file open would exceed it.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++)
			p.save();
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}
}
