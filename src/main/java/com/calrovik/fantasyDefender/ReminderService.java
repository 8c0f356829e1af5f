/*
 * Background service that checks once a minute whether the game was launched today; if not, it
 * posts one notification per day that opens StartupActivity. The static start and stop helpers
 * first look for a running instance. onStart schedules the repeating check on a Handler, and
 * onDestroy cancels it. The day values are shared through AppSettings: another component records
 * the last launch day, and the task records the last notification day.
 */
package com.calrovik.fantasyDefender;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.calrovik.fantasyDefender.utils.TimeUtils;

import java.util.Date;

public class ReminderService extends Service
{
	/**
	 * 1000 ms × 60 = 60000 ms, one check per minute.
	 */
	private static final int CHECK_PERIOD_MS = 1000 * 60;

	/**
	 * Static, so each new instance takes the next number as its log id, starting at 1.
	 */
	private static int counter = 0;
	
	private Handler _handler = new Handler();
	
	private int id = 0;

	public ReminderService()
	{
		counter++;
		id = counter;
		Log.i("ReminderService", "(ReminderService) id=" + id);
	}

	private static void sendNotification(Context context)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_menu_template,
		        context.getResources().getString(R.string.n_visitTitle), System.currentTimeMillis());
		// The notification is dismissed when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		final Intent notificationIntent = new Intent(context, StartupActivity.class);

		// FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same target.
		PendingIntent contentIntent = PendingIntent
		        .getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentIntent = contentIntent;
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_visit);
		notification.contentView = contentView;

		// A fixed notification id means a later notification replaces the earlier one instead of
		// stacking.
		nm.notify(R.string.n_visitTitle, notification);
	}

	private static boolean _isMyServiceRunning(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
		{
			// Matching uses the literal class name, so it must follow any change to this class's
			// package or name.
			if ("com.calrovik.fantasyDefender.ReminderService".equals(service.service.getClassName()))
			{
				return true;
			}
		}
		return false;
	}

	public static void start(Context context)
	{
		if (_isMyServiceRunning(context))
		{
			Log.i("ReminderService", "Service already running...");
		}
		else
		{
			Log.i("ReminderService", "Starting new service...");
			Intent serviceIntent = new Intent(context, ReminderService.class);
			context.startService(serviceIntent);
		}
	}

	public static void stop(Context context)
	{
		if (!_isMyServiceRunning(context))
		{
			Log.i("ReminderService", "Service already stopped...");
		}
		else
		{
			Log.i("ReminderService", "Stopping reminder service...");
			Intent serviceIntent = new Intent(context, ReminderService.class);
			context.stopService(serviceIntent);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent arg0)
	{
		// Returning null means the service can only be started, not bound.
		return null;
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("ReminderService", "onCreate id=" + id);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i("ReminderService", "onDestroy id=" + id);
		_handler.removeCallbacks(_periodicTask);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		Log.i("ReminderService", "onStart id=" + id);
		// The first check runs one period after start, not immediately.
		_handler.postDelayed(_periodicTask, CHECK_PERIOD_MS);
	}
	
	private Runnable _periodicTask = new Runnable()
	{
		public void run()
		{
			AppSettings s = new AppSettings(ReminderService.this);
			
			long today = TimeUtils.getToday();
			long lastLaunched = s.getLastLaunched();
			long lastNotify = s.getLastNotify();
			
			Log.i("ReminderService", "Checking reminder: " + "today=" + new Date(today) + " last=" + new Date(lastLaunched));
			
			// Example: if the last launch and the last notification were both yesterday, one
			// notification is sent and today is stored. A minute later lastNotify equals today, so
			// nothing more is sent that day.
			if (lastLaunched < today)
			{
				if (lastNotify != today)
				{
					Log.i("ReminderService", "sendNotification!");
					sendNotification(ReminderService.this);
					s.setLastNotify(today);
				}
			}
			
			// Reposting at the end keeps the task repeating until onDestroy removes it.
			_handler.postDelayed(_periodicTask, CHECK_PERIOD_MS);
		}
	};

}
