/*
 * Drives the boot receiver and ReminderService on Robolectric's paused main looper. A boot
 * broadcast with reminders enabled records a service start, and the test builds the service from
 * that intent. Minute-long looper idles let its checks run. A notification appears only when the
 * last launch was before today, and the last-notify setting then keeps a second one away that day.
 * With reminders disabled and the service listed as running, a boot stops it instead of starting
 * it.
 */
package com.calrovik.fantasyDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrovik.fantasyDefender.utils.TimeUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** The daily reminder: started on boot per the setting, it checks each minute and reminds once a day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ReminderServiceTest
{
	@Test
	public void bootStartsOrStopsServiceWhichRemindsOnceADayWhenNotLaunched() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		long today = TimeUtils.getToday();
		// Launched today, so the first minute's check must not notify.
		Globals.settings.setLastLaunched(today);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		minutes(0);
		// The shadow only records the start request; nothing runs until the service is built
		// below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());

		// The host starts the service it was asked for.
		ServiceController<ReminderService> service = Robolectric.buildService(ReminderService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager nm = shadowOf(manager);
		minutes(1);
		assertEquals(0, nm.size());

		// A last launch of yesterday makes the next minute's check notify.
		Globals.settings.setLastLaunched(TimeUtils.addDays(today, -1));
		minutes(1);
		assertEquals(1, nm.size());
		Notification n = nm.getAllNotifications().get(0);
		assertEquals(R.layout.notification_visit, n.contentView.getLayoutId());
		assertEquals(StartupActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Last notify now equals today, which is what suppresses further reminders today.
		assertEquals(today, Globals.settings.getLastNotify());

		// After cancelAll, two more minutes pass with last notify still today and none returns, so
		// the once-a-day rule holds even with the old notification gone.
		manager.cancelAll();
		minutes(2);
		assertEquals(0, nm.size());
		service.destroy();

		// Reminders turned off: the next boot stops the running service.
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, ReminderService.class);
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		list.add(info);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
		Globals.settings.setNotifyDisabled(true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		minutes(0);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(ReminderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	/**
	 * Idles the main looper n minutes plus 10 ms so a callback due exactly at the minute mark has
	 * run; with n of 0 it runs only work already due.
	 */
	private static void minutes(int n)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(n).plusMillis(10));
	}
}
