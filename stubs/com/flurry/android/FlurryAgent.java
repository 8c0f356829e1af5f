// Stand-in for the analytics SDK (com.flurry.android): every call is written to the log, nothing
// is sent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void setReportLocation(boolean reportLocation)
	{
		Log.i(TAG, "setReportLocation " + reportLocation);
	}

	public static void onStartSession(Context context, String apiKey)
	{
		// Ignores apiKey, which the real agent uses to identify the app's analytics session.
		Log.i(TAG, "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "onEndSession " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventId)
	{
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}
}
