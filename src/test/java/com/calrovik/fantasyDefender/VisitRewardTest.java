/*
 * Checks the daily visit reward series by fixing the game's today through TimeUtils.overrideToday
 * and reopening the intermission for each day. Day 1 credits without a window, the next day's
 * visit shows the reward window and credits day 2, and a second visit the same day credits
 * nothing. A skipped day restarts the series. Direct doVisitToday calls then walk it to day 5,
 * which pays gold, and back to day 1. The override is reset after each test so the fixed day does
 * not carry over.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.utils.TimeUtils;
import com.calrovik.fantasyDefender.windows.Window_Intermission;
import com.calrovik.fantasyDefender.windows.Window_VisitReward;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class VisitRewardTest
{
	@After
	public void realToday()
	{
		TimeUtils.overrideToday(0);
	}

	/**
	 * Reads a text from one day panel: pDay is the panel id, id the view inside it.
	 */
	private static String day(WindowManager a, int pDay, int id)
	{
		return ((TextView) a.findViewById(pDay).findViewById(id)).getText().toString();
	}

	private static boolean checked(WindowManager a, int pDay)
	{
		return a.findViewById(pDay).findViewById(R.id.imgChecked).getVisibility() == View.VISIBLE;
	}

	/** Moves the day as the debug menu does, then visits the intermission again. */
	private static WindowManager visit(WindowManager from, long today) throws Exception
	{
		TimeUtils.overrideToday(today);
		WindowManager a = (WindowManager) Host.start(new Intent(from, IntermissionActivity.class));
		Host.idle(100);
		return a;
	}

	@Test
	public void newDayRewardsTheSeriesOnceAndAMissedDayRestartsIt() throws Exception
	{
		long today = TimeUtils.getToday();
		// The day is fixed before the first visit, so day 1 of the series falls on it.
		TimeUtils.overrideToday(today);
		WindowManager a = IntermissionTest.intermission();
		Profile p = Globals.profiles.getCurrent();
		// Silver is read after the first visit, so it already includes day 1's reward and the
		// label must match it at once.
		int silver = p.getSilver();
		// the first day's reward comes without a window, yet shows at once
		assertEquals(Integer.toString(silver), ((TextView) a.findViewById(R.id.txtSilver)).getText().toString());

		// the next day: day 2 of the series, credited
		a = visit(a, TimeUtils.addDays(today, 1));
		assertTrue(a.getTopWindow() instanceof Window_VisitReward);
		// Day 2 pays 75 silver; the day 1 panel shows 50, the first day's value.
		assertEquals(silver + 75, p.getSilver());
		assertEquals("Day 1", day(a, R.id.pDay1, R.id.txtDay));
		assertEquals("50", day(a, R.id.pDay1, R.id.txtValue));
		assertEquals("Yesterday", day(a, R.id.pDay1, R.id.txtDayName));
		assertEquals("Today", day(a, R.id.pDay2, R.id.txtDayName));
		assertEquals("Tomorrow", day(a, R.id.pDay3, R.id.txtDayName));
		// The day 5 panel shows 3, the gold checked at the end of the test.
		assertEquals("3", day(a, R.id.pDay5, R.id.txtValue));
		assertTrue(checked(a, R.id.pDay1) && checked(a, R.id.pDay2));
		assertFalse(checked(a, R.id.pDay3) || checked(a, R.id.pDay5));
		Host.click(a, R.id.btContinue);
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		assertEquals(Integer.toString(silver + 75), ((TextView) a.findViewById(R.id.txtSilver)).getText().toString());

		// the same day again: nothing
		a = visit(a, TimeUtils.addDays(today, 1));
		assertTrue(a.getTopWindow() instanceof Window_Intermission);
		assertEquals(silver + 75, p.getSilver());

		// a day missed: the series starts at day 1
		a = visit(a, TimeUtils.addDays(today, 3));
		assertTrue(a.getTopWindow() instanceof Window_VisitReward);
		assertEquals(silver + 125, p.getSilver());
		assertEquals("Today", day(a, R.id.pDay1, R.id.txtDayName));
		assertFalse(checked(a, R.id.pDay2));

		// the series goes on to day 5, which pays gold, then starts again
		int gold = p.getGold();
		// Days today+4 to today+7 follow without gaps, so doVisitToday returns series days 2 to 5.
		for (int d = 2; d <= 5; d++)
		{
			TimeUtils.overrideToday(TimeUtils.addDays(today, d + 2));
			assertEquals(d, p.doVisitToday());
		}
		assertEquals(gold + 3, p.getGold());
		// Days 2, 3 and 4 pay 75, 100 and 150 silver; day 5 pays only the 3 gold.
		assertEquals(silver + 125 + 75 + 100 + 150, p.getSilver());
		// today+8 follows day 5 with no gap, yet the series starts again at day 1.
		TimeUtils.overrideToday(TimeUtils.addDays(today, 8));
		assertEquals(1, p.doVisitToday());
	}
}
