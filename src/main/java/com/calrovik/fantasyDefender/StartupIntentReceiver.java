/*
 * Broadcast receiver that applies the notification setting to the reminder service. It starts the
 * service when notifications are enabled and stops it otherwise, the same choice StartupActivity
 * makes on start.
 */
package com.calrovik.fantasyDefender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartupIntentReceiver extends BroadcastReceiver
{

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("StartupIntentReceiver", "onReceive");
		
		if (!Globals.settings.isNotifyDisabled())
		{
			ReminderService.start(context);
		}
		else
		{
			ReminderService.stop(context);
		}
	}

}
