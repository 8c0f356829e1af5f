/*
 * Static helpers that start Android activities from a given parent: switching screens, opening a
 * share chooser and opening the app's store page, with Globals.storeType choosing the link form.
 */
package com.calrovik.fantasyDefender.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calrovik.fantasyDefender.Globals;

public final class ActivityUtils
{
	public static void startActivity( Activity parent, Class<?> clazz )
	{
		Intent intent = new Intent();
		intent.setClass(parent, clazz);
		// The parent is finished before the new activity starts, so it leaves the back stack and
		// Back won't return to it.
		parent.finish();
	    parent.startActivity(intent);
	}

	public static boolean checkActivityRestart( Activity parent, Class<?> root )
	{
		return false;
	}
	
	public static void doShare( Activity parent, String subject, String body )
	{
		 Intent i = new Intent(android.content.Intent.ACTION_SEND);
		 i.setType("text/plain");
		 i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		 i.putExtra(android.content.Intent.EXTRA_TEXT, body);
		 parent.startActivity(Intent.createChooser(i, subject));
	}

	public static void doRate( Activity parent )
	{
        Intent i = new Intent(Intent.ACTION_VIEW);
        
    	// GooglePlay and GoogleGetJar use the market scheme; any other store type gets a web page
    	// keyed by the package name.
    	if( Globals.storeType == Globals.StoreType.GooglePlay || Globals.storeType == Globals.StoreType.GoogleGetJar )
    		i.setData(Uri.parse("market://details?id=" + parent.getPackageName()));
    	else
    		i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + parent.getPackageName()));
		
        parent.startActivity(i);
	}
	
};
