/*
 * Walks one profile through the dialogs the intermission opens with, reopening
 * IntermissionActivity after each change to the profile's level. It checks the tutorial on the
 * first Normal visit and the rate dialog once at level index 2. It checks the move to Hard with
 * its message after the last level, the clamp to the last level when no harder difficulty follows,
 * and no tutorial for a new profile already on Hard. The visited-upgrades flag records that the
 * first visit happened.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.windows.Window_Intermission;
import com.calrovik.fantasyDefender.windows.Window_Rate;
import com.calrovik.fantasyDefender.windows.Window_Tutorial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ProgressTest
{
	/**
	 * Starts a new intermission from the previous activity and idles 100 ms so the window chosen
	 * at start is on top before the test looks.
	 */
	private static WindowManager visit(WindowManager from) throws Exception
	{
		WindowManager a = (WindowManager) Host.start(new Intent(from, IntermissionActivity.class));
		Host.idle(100);
		return a;
	}

	private static String text(WindowManager a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstVisitTutorialRateAtLevelThreeAndNextDifficulty() throws Exception
	{
		MainMenuActivity m = Host.mainMenu();
		Profile p = Globals.profiles.create(0);
		Host.click(m, R.id.btStart);
		m.findViewById(R.id.profile1).findViewById(R.id.btContinueP).performClick();
		// Waits up to 2000 ms for the activity that Continue started.
		WindowManager a = (WindowManager) Host.follow(m, 2000);
		// first visit on Normal: the tutorial
		assertTrue(a.getTopWindow() instanceof Window_Tutorial);
		assertEquals(a.getString(R.string.tut_ui_text1), text(a, R.id.txtMessage));
		Host.click(a, R.id.btOk);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		assertTrue(p.getVisitedUpgrades());
		a = visit(a);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);

		// level 3: the rate dialog, once
		p.setCurrentLevel(2);
		a = visit(a);
		assertTrue(a.getTopWindow() instanceof Window_Rate);
		assertEquals("3", text(a, R.id.txtLevel));
		Host.click(a, R.id.btOk);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		a = visit(a);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);

		// past the last level: the next difficulty with its starting message
		p.setCurrentLevel(3);
		a = visit(a);
		assertTrue(a.getTopWindow() instanceof Window_Tutorial);
		assertEquals("All missions done. Now try them on Hard.", text(a, R.id.txtMessage));
		assertEquals("diff_hard", p.getDifficulty().name);
		assertEquals(0, p.getCurrentLevel());
		Host.click(a, R.id.btOk);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);

		// past the last level of the last difficulty: the last level again
		p.setCurrentLevel(3);
		a = visit(a);
		assertEquals("diff_hard", p.getDifficulty().name);
		assertEquals(2, p.getCurrentLevel());
		assertEquals("3", text(a, R.id.txtLevel));

		// a first visit on Hard shows no tutorial
		Globals.profiles.create(1);
		Globals.profiles.get(1).setDifficulty(p.getDifficulty());
		// select makes slot index 1 current, so the next visit opens with that profile.
		Globals.profiles.select(1);
		a = visit(a);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		assertTrue(Globals.profiles.get(1).getVisitedUpgrades());
	}
}
