/*
 * Static wrappers that send analytics sessions and named events to FlurryAgent, so callers never
 * use the library directly. startSession and endSession take the activity whose lifecycle bounds
 * the session.
 */
package com.calrovik.fantasyDefender;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class UsageReport
{

	public static void startSession(Activity activity)
	{
		FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
	}
	
	public static void endSession(Activity activity)
	{
		FlurryAgent.onEndSession(activity);
	}
	
	public static void reportShopOpened()
	{
		FlurryAgent.logEvent("shopOpened");
	}

	public static void reportGetJarOpened()
	{
		FlurryAgent.logEvent("getJarOpened");
	}

	public static void reportTryToPayGetJar()
	{
		FlurryAgent.logEvent("tryToPayGetJar");
	}
	
	public static void reportPayment(float amount)
	{
		Map<String, String> args = new HashMap<String, String>();
		// The amount is sent as text with two decimals in the device's default locale; for
		// example, 4.5 becomes "4.50".
		args.put("amount", String.format("%.2f", amount));
		
		FlurryAgent.logEvent("payment", args);
	}
	
	public static void reportPaymentGetJar(float amount)
	{
		Map<String, String> args = new HashMap<String, String>();
		args.put("amount", String.format("%.2f", amount));
		
		FlurryAgent.logEvent("paymentGetJar", args);
	}

}
