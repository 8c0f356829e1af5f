/*
 * Checks the main menu's jobs through clicks on the real activities. Each test starts from
 * Host.mainMenu, then checks settings, button images by the resource each drawable was made from,
 * started and stopped activities and services, toasts, and log lines under given tags. Helpers set
 * the running-service list the reminder check sees, build a profile with a medal level due, and
 * read the private music player by reflection. A restart is Globals.deinit followed by
 * Host.mainMenu, so the checks after it read saved state. The media info provider is global, so a
 * test that changes it restores it with Host.media before clicking on.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.achievments.ProfileAchievment;
import com.calrovik.fantasyDefender.utils.Reflection;
import com.calrovik.fantasyDefender.windows.Window_Achievment;
import com.calrovik.fantasyDefender.windows.Window_MainMenu;
import com.calrovik.fantasyDefender.world.CustomSoundPool;
import com.calrovik.fantasyDefender.world.Sounds;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The main menu's jobs, run by clicks on the real views of the real activities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MainMenuTest
{
	@Test
	public void soundAndMusicTogglesAreKeptAcrossRestart() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		// A fresh load has both on; each button click toggles one.
		assertTrue(Sounds.isSoundsEnabled() && Sounds.isMusicEnabled());
		Host.click(a, R.id.btSound);
		Host.click(a, R.id.btMusic);
		assertFalse(Sounds.isSoundsEnabled() || Sounds.isMusicEnabled());
		// image() compares the resource ids the drawables were loaded from.
		assertEquals(R.drawable.icon_ui_sound_off, image(a, R.id.btSound));
		assertEquals(R.drawable.icon_ui_music_off, image(a, R.id.btMusic));

		// The options dialog carries its own sound toggle, showing the same state as the menu
		// button.
		Host.click(a, R.id.btOptions);
		assertEquals(R.drawable.icon_ui_sound_off, image(a, R.id.btSoundOptions));
		// Turning sound back on here leaves sound on and music off, the state expected after the
		// restart.
		Host.click(a, R.id.btSoundOptions);
		assertTrue(Sounds.isSoundsEnabled());
		assertEquals(R.drawable.icon_ui_sound_on, image(a, R.id.btSoundOptions));

		// A restart: the globals go, the settings are read afresh, the game loads again.
		a.finish();
		// deinit drops the globals and initSettings reads the stored settings afresh before the
		// game loads again.
		Globals.deinit();
		Globals.initSettings(RuntimeEnvironment.getApplication());
		a = Host.mainMenu();
		assertTrue(Sounds.isSoundsEnabled());
		// Music stays off from the menu click, while sound was turned back on in options.
		assertFalse(Sounds.isMusicEnabled());
		assertEquals(R.drawable.icon_ui_sound_on, image(a, R.id.btSound));
		assertEquals(R.drawable.icon_ui_music_off, image(a, R.id.btMusic));
	}

	@Test
	public void optionsReminderToggleStoresSettingAndStartsOrStopsService() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		Host.click(a, R.id.btOptions);
		// Reminders start on for a fresh load.
		assertEquals(R.drawable.icon_ui_reminder_on, image(a, R.id.notifyCheckBox));

		// With the service shown as running, turning reminders off stops it; with none running,
		// turning them on starts it.
		running(true);
		Host.click(a, R.id.notifyCheckBox);
		assertTrue(Globals.settings.isNotifyDisabled());
		assertEquals(R.drawable.icon_ui_reminder_off, image(a, R.id.notifyCheckBox));
		// getNextStoppedService returns the intent the app stopped with; assertReminder checks it
		// names ReminderService.
		assertReminder(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

		running(false);
		Host.click(a, R.id.notifyCheckBox);
		assertFalse(Globals.settings.isNotifyDisabled());
		assertEquals(R.drawable.icon_ui_reminder_on, image(a, R.id.notifyCheckBox));
		assertReminder(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		Host.click(a, R.id.btOk);
		assertNull(a.findViewById(R.layout.dlg_main_options));
		// After OK the menu window is on top again.
		assertTrue(a.getTopWindow() instanceof Window_MainMenu);
	}

	@Test
	public void helpShowsTutorialPagesInTurnThenCloses() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		Host.click(a, R.id.btHelp);
		List<String> pages = new ArrayList<String>();
		// Stops when the tutorial panel is gone or after 10 pages, so a tutorial that never closes
		// fails the list check instead of looping forever.
		while (a.findViewById(R.id.pTutorial) != null && pages.size() < 10)
		{
			pages.add(((TextView) a.findViewById(R.id.txtMessage)).getText().toString());
			assertEquals(View.VISIBLE, a.findViewById(R.id.imgView).getVisibility());
			Host.click(a, R.id.btOk);
		}
		// Exactly three pages, in this order.
		assertEquals(List.of(a.getString(R.string.tut_l1), a.getString(R.string.tut_ui_text1), a.getString(R.string.tut_l2)), pages);
		assertTrue(a.getTopWindow() instanceof Window_MainMenu);
		// The Start button back in the layout shows the menu is in front again.
		assertNotNull(a.findViewById(R.id.btStart));
	}

	@Test
	public void rateOkClosesAndRateOpensTheStorePage() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		// OK closes the rate dialog and starts nothing.
		Host.click(a, R.id.btGetMore);
		Host.click(a, R.id.btOk);
		assertNull(a.findViewById(R.layout.dlg_rate));
		assertNull(shadowOf(a).getNextStartedActivity());

		Host.click(a, R.id.btGetMore);
		// Rate starts a VIEW intent for this package's store page and closes the dialog.
		Host.click(a, R.id.btRate);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.calrovik.fantasyDefender", store.getDataString());
		assertNull(a.findViewById(R.layout.dlg_rate));
	}

	@Test
	public void shareFromMenuAndMedalPostsToTwitterAndFacebook() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		// Each service button closes the share dialog, so it is opened again before the second.
		Host.click(a, R.id.btShare);
		Host.click(a, R.id.btTwitter);
		assertNull(a.findViewById(R.layout.dlg_main_share));
		Host.click(a, R.id.btShare);
		Host.click(a, R.id.btFacebook);
		assertNull(a.findViewById(R.layout.dlg_main_share));

		// checkAchievments shows the dialog for the due medal, whose own buttons share a second
		// time on each service.
		Window_Achievment.checkAchievments(a, medalDue());
		Host.click(a, R.id.btDlgTwitter);
		Host.click(a, R.id.btDlgFacebook);

		// Each list holds only the message text, so index 0 is the menu share and index 1 the
		// medal share, in log order.
		List<String> tweets = logs("TwitterApp", "updateStatus");
		List<String> posts = logs("Facebook", "dialog feed");
		assertEquals(2, tweets.size());
		assertEquals(2, posts.size());
		// Each tweet ends with the hashtag once, not twice, and keeps no unfilled {$ placeholder.
		for (String s : tweets)
			assertTrue(s, s.endsWith(" #tankon") && !s.contains("#tankon #tankon") && !s.contains("{$"));
		for (String s : posts)
			assertFalse(s, s.contains("{$"));
		assertTrue(tweets.get(0).contains("defending my base") && posts.get(0).contains("defending my base"));
		assertTrue(tweets.get(1).contains("medal") && posts.get(1).contains("medal"));
	}

	@Test
	public void shareWithoutNetworkShowsToastAndPostsNothing() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		// With no active network, the share buttons find no connection.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Host.click(a, R.id.btShare);
		Host.click(a, R.id.btTwitter);
		Host.click(a, R.id.btFacebook);
		// One toast per button, two in all; the share dialog stays open and neither service logs
		// anything.
		assertEquals(a.getString(R.string.dlg_NoInternetConnection), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertNotNull(a.findViewById(R.layout.dlg_main_share));
		assertTrue(logs("TwitterApp", "").isEmpty() && logs("Facebook", "").isEmpty());
	}

	@Test
	public void backOnMainMenuExitsAndStartupFinishes() throws Exception
	{
		// Startup is paused and stopped, as when the menu covers it.
		ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
		startup.pause().stop();
		MainMenuActivity a = Host.mainMenu();
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(a.isFinishing());
		// Back on the menu finishes it and leaves CODE_EXIT_APP as the application's result.
		assertEquals(BaseDefender.CODE_EXIT_APP, ((BaseDefender) a.getApplication()).getResult());
		// When startup returns to the front it sees that result and finishes as well.
		startup.restart().resume();
		assertTrue(startup.get().isFinishing());
	}

	@Test
	public void adBannerUnlessDisabledAndUsageReportsOnStartAndStop() throws Exception
	{
		// Loads the globals only; the menu under test is built with a controller so it can be
		// paused and stopped.
		Host.mainMenu();
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		FrameLayout adv = menu.get().findViewById(R.id.pAdv);
		assertEquals(1, adv.getChildCount());
		assertTrue(adv.getChildAt(0) instanceof AdView);
		menu.pause().stop();
		Robolectric.buildActivity(StartupActivity.class).setup().pause().stop();
		// containsAll ignores order and any other lines logged under the tag.
		assertTrue(logs("FlurryAgent", "on").containsAll(List.of("onStartSession MainMenuActivity",
				"onEndSession MainMenuActivity", "onStartSession StartupActivity", "onEndSession StartupActivity")));

		// With ads disabled, a menu created afterwards adds no child to the frame.
		Globals.settings.setAdvDisabled(true);
		FrameLayout none = Robolectric.buildActivity(MainMenuActivity.class).setup().get().findViewById(R.id.pAdv);
		assertEquals(0, none.getChildCount());
	}

	/** A profile with a medal level reached and not yet claimed. */
	private static Profile medalDue()
	{
		// create(0) fills slot index 0 and returns its profile.
		Profile p = Globals.profiles.create(0);
		ProfileAchievment m = p.getAchievments()[0];
		// Raises the first medal's counter until its level is complete, the unclaimed state
		// checkAchievments shows.
		while (!m.isLevelCompleted())
			m.incrementCounter();
		return p;
	}

	private static int image(Activity a, int id)
	{
		// Throws ClassCastException if the view is not an ImageView.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The reminder service shown as running, or none, to the service check. */
	private static void running(boolean yes)
	{
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// An empty list means no service runs; one entry naming ReminderService means it runs.
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		if (yes)
		{
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(RuntimeEnvironment.getApplication(), ReminderService.class);
			list.add(info);
		}
		shadowOf(am).setServices(list);
	}

	private static void assertReminder(Intent i)
	{
		// Throws NullPointerException if no service call was recorded.
		assertEquals(ReminderService.class.getName(), i.getComponent().getClassName());
	}

	/** What a stand-in logged under tag for calls starting with call, after its "...: " prefix. */
	private static List<String> logs(String tag, String call)
	{
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag))
			if (l.msg.startsWith(call))
				out.add(l.msg.replaceFirst("^[^:]*: ", ""));
		return out;
	}

	@Test
	public void musicOffThenTheBattleReleasesTheMenuTrack() throws Exception
	{
		MainMenuActivity m = Host.mainMenu();
		// Music is turned off before the game starts.
		Host.click(m, R.id.btMusic);
		// The menu's player is kept so its state can be read after the battle starts.
		MediaPlayer menu = music();
		Host.click(m, R.id.btStart);
		Host.click(m, R.id.btNewGameP);
		// The new game starts the battle activity within 3000 ms of real time.
		GameActivity g = (GameActivity) Host.follow(m, 3000);
		// Stops the game's thread so it does not run on after the test.
		g.getView().stopThread();
		// The battle sets its own track, and the menu player has reached END, its released state.
		assertNotNull(music());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menu).getState());
	}

	@Test
	public void unloadingTheGlobalsStopsAndReleasesTheMusic() throws Exception
	{
		Host.mainMenu();
		MediaPlayer menu = music();
		// Right after loading with music on, the menu track plays.
		assertTrue(menu.isPlaying());
		// deinit stops and releases the player and clears the field to null.
		Globals.deinit();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menu).getState());
		assertNull(music());
	}

	@Test
	public void aClickSoundThatFailsToLoadLeavesClicksSilent() throws Exception
	{
		MainMenuActivity a = Host.mainMenu();
		// With a provider that gives null, media loading fails for players made from now on; the
		// toggles and the options dialog must keep working.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> null);
		Host.click(a, R.id.btSound);
		Host.click(a, R.id.btSound);
		Host.click(a, R.id.btOptions);
		assertNotNull(a.findViewById(R.layout.dlg_main_options));

		// sounds off and on with the media back, for the tests that follow
		Host.media();
		Host.click(a, R.id.btSoundOptions);
		Host.click(a, R.id.btSoundOptions);
	}

	@Test
	public void aSoundPlaysAgainAfterAllSoundsWereStopped() throws Exception
	{
		Host.mainMenu();
		final List<MediaPlayer> made = new ArrayList<MediaPlayer>();
		// Records each MediaPlayer made, so the pool's player is made.get(0).
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		CustomSoundPool pool = new CustomSoundPool();
		int id = pool.load(RuntimeEnvironment.getApplication(), R.raw.push_button_01);
		// as on a device, a call that the player's state does not allow throws
		shadowOf(made.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		pool.play(id);
		pool.stopAll();
		assertFalse(made.get(0).isPlaying());
		// After stopAll, play must return the same id and start the player again.
		assertEquals(id, pool.play(id));
		assertTrue(made.get(0).isPlaying());
		pool.release();
	}

	/** The player of the music track now set, or null. */
	private static MediaPlayer music() throws Exception
	{
		// _musicPlayer is private and static, so it is read by reflection with get(null).
		return (MediaPlayer) Reflection.getField(Sounds.class, "_musicPlayer").get(null);
	}
}
