/*
 * Broadcast receiver that only logs whether it received an intent and what that intent's action
 * is; it changes no state.
 */
package com.calrovik.fantasyDefender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SystemActReciever extends BroadcastReceiver
{
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("SystemActReciever", "is intent null => " + (intent == null));
		// Appending the empty string makes a null action print as "null".
		Log.i("SystemActReciever", intent.getAction() + "");
	}

}
