/*
 * Wraps the private "settings" SharedPreferences file with typed getters and setters for sound,
 * music, notification and ad flags and two stored times. The constructor must run before any other
 * call: it puts the preferences into a static field that every getter and setter reads, so each
 * later construction rebinds that field for all instances. Each setter opens an editor, writes one
 * key and commits it before returning.
 */
package com.calrovik.fantasyDefender;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
	public static final String APP_PREFERENCES = "settings";
	public static final String APP_PREFERENCES_SOUND = "enableSound";
	public static final String APP_PREFERENCES_MUSIC = "enableMusic";
	public static final String APP_PREFERENCES_LAUNCH_DATE = "lastLaunched";
	public static final String APP_PREFERENCES_NOTIFY_DISABLED = "notifyDisabled";
	public static final String APP_PREFERENCES_NOTIFY_DATE = "lastNotified";
	public static final String APP_PREFERENCES_ADV_DISABLED = "advDisabled";
	
	/**
	 * Static, so it is shared by every instance; until the first constructor call it is null and
	 * any getter or setter throws NullPointerException.
	 */
	private static SharedPreferences _settings;
	
	public AppSettings(Context context) {
		_settings = context.getSharedPreferences(APP_PREFERENCES, context.MODE_PRIVATE);
	}
	
	
	/**
	 * Sound and music default to on when never stored, while the notify and adv flags default to
	 * off.
	 */
	public boolean isSoundsEnabled() {
		return _settings.getBoolean(APP_PREFERENCES_SOUND, true);
	}
	public boolean isMusicEnabled() {
		return _settings.getBoolean(APP_PREFERENCES_MUSIC, true);
	}

	
	public void setSoundsEnabled(boolean value) {
		SharedPreferences.Editor editor = _settings.edit();
		editor.putBoolean(APP_PREFERENCES_SOUND, value);
		// commit() writes synchronously and returns a success flag, which the setters do not pass
		// on.
		editor.commit();
	}
	public void setMusicEnabled(boolean value) {
		SharedPreferences.Editor editor = _settings.edit();
		editor.putBoolean(APP_PREFERENCES_MUSIC, value);
		editor.commit();
	}

	
	/**
	 * Returns 0 when no launch was ever stored, so any positive day compares as later.
	 */
	public long getLastLaunched() {
		return _settings.getLong(APP_PREFERENCES_LAUNCH_DATE, 0);		
	}
	
	public void setLastLaunched(long millis) {
		SharedPreferences.Editor editor = _settings.edit();
		editor.putLong(APP_PREFERENCES_LAUNCH_DATE, millis);
		editor.commit();		
	}
	
	
	public boolean isNotifyDisabled() {
		return _settings.getBoolean(APP_PREFERENCES_NOTIFY_DISABLED, false);
	}
	
	public void setNotifyDisabled(boolean value) {
		SharedPreferences.Editor editor = _settings.edit();
		editor.putBoolean(APP_PREFERENCES_NOTIFY_DISABLED, value);
		editor.commit();
	}
	

	public long getLastNotify() {
		return _settings.getLong(APP_PREFERENCES_NOTIFY_DATE, 0);		
	}
	
	public void setLastNotify(long millis) {
		SharedPreferences.Editor editor = _settings.edit();
		editor.putLong(APP_PREFERENCES_NOTIFY_DATE, millis);
		editor.commit();		
	}
	
	
	public boolean isAdvDisabled() {
		return _settings.getBoolean(APP_PREFERENCES_ADV_DISABLED, false);
	}

	public void setAdvDisabled(boolean value) {
		SharedPreferences.Editor editor = _settings.edit();
		editor.putBoolean(APP_PREFERENCES_ADV_DISABLED, value);
		editor.commit();
	}	
	
}
