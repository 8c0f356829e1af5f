/*
 * Checks the intermission's medals list after a won level. A win is reported through the global
 * event dispatcher, then the intermission is reopened and paged to the medals window. Three rows
 * in different states are checked for their texts, visibility and progress bar. Both share buttons
 * are then pressed and the posted message is read back from the shadow log.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.LevelGlobals;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MedalsTest
{
	/**
	 * Runs after each test and clears the mission globals, which the test sets to report a win, so
	 * a failure partway through cannot leave them set for the next test.
	 */
	@After
	public void noMission()
	{
		GameWorld.globals = null;
	}

	/**
	 * Reads the shown text of a TextView inside a list row; the cast fails if id names another
	 * kind of view.
	 */
	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id)
	{
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void medalsListShowsEveryAchievmentAndSharesIt() throws Exception
	{
		WindowManager first = IntermissionTest.intermission();
		// The win flag lives on fresh LevelGlobals only while the level-completed event is
		// dispatched, so its listeners see a won mission; the globals are nulled again so the
		// reopened intermission sees no mission in progress.
		GameWorld.globals = new LevelGlobals();
		GameWorld.globals.g_playerWin = true;
		Globals.events.dispatchEvent(this, Globals.EVENT_LEVEL_COMPLETED);
		GameWorld.globals = null;
		WindowManager a = (WindowManager) Host.start(new Intent(first, IntermissionActivity.class));
		// Two Next clicks page forward before the medals button is clicked.
		Host.click(a, R.id.btNext);
		Host.click(a, R.id.btNext);
		Host.click(a, R.id.btMedals);
		ListView list = (ListView) a.findViewById(R.id.lstItems);
		// Seven rows, one per achievement in the loaded game data.
		assertEquals(7, list.getAdapter().getCount());
		HashMap<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// Each row is built fresh by getView with no recycled view and keyed by its title, so
			// the checks below do not depend on list order; a duplicate title would keep only the
			// last row.
			View row = list.getAdapter().getView(i, null, list);
			rows.put(text(row, R.id.txtTitle), row);
		}
		// not reached yet: no level, no share, target, progress and reward
		View hunter = rows.get("Hunter");
		assertFalse(shown(hunter, R.id.txtLevel) || shown(hunter, R.id.btShareTw) || shown(hunter, R.id.btShareFb));
		assertEquals("Target: Destroy 10 enemies", text(hunter, R.id.txtTarget));
		assertEquals("0/10", text(hunter, R.id.txtProgress));
		assertTrue(shown(hunter, R.id.txtSilver) && !shown(hunter, R.id.txtGold));
		assertEquals("100", text(hunter, R.id.txtSilver));
		// every level done
		View untouched = rows.get("Untouched");
		assertTrue(shown(untouched, R.id.imgCompleted));
		assertEquals("Completed!", text(untouched, R.id.txtTarget));
		assertEquals("1/1", text(untouched, R.id.txtProgress));
		// level 1 of 2 reached
		View victor = rows.get("Victor");
		assertEquals("1", text(victor, R.id.txtLevel));
		assertEquals("Target: Win 3 missions", text(victor, R.id.txtTarget));
		assertEquals("1/3", text(victor, R.id.txtProgress));
		assertEquals(1, ((ProgressBar) victor.findViewById(R.id.barProgress)).getProgress());
		assertEquals("3", text(victor, R.id.txtGold));
		assertTrue(shown(victor, R.id.btShareTw) && shown(victor, R.id.btShareFb));

		// The log is cleared so posted() finds only messages from these two clicks.
		ShadowLog.clear();
		victor.findViewById(R.id.btShareTw).performClick();
		victor.findViewById(R.id.btShareFb).performClick();
		// Idling lets work queued by the share clicks run before the log is read.
		Host.idle(100);
		String said = "I earned the Victor medal in Fantasy Defender! https://example.invalid/game";
		assertTrue(posted("TwitterApp", "updateStatus").contains(said));
		String fb = posted("Facebook", "dialog feed");
		assertTrue(fb, fb.contains(said));
	}

	/**
	 * Returns the first message logged under tag that starts with start, or the empty string when
	 * there is none, so the contains checks fail with an assertion instead of a null pointer.
	 */
	private static String posted(String tag, String start)
	{
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag))
			if (l.msg.startsWith(start))
				return l.msg;
		return "";
	}
}
