package com.calrovik.fantasyDefender.facebook;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session token and its expiry in the app's private preferences.
 */
public class SessionStore
{
	private static final String PREFERENCES = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	/**
	 * An invalid session is not saved, so a connector that did not log in cannot overwrite the
	 * stored token when it hears of another's login.
	 */
	public static boolean save(com.facebook.android.Facebook session, Context context)
	{
		if (!session.isSessionValid())
			return false;

		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Does nothing when no session is stored.
	 */
	public static boolean restore(com.facebook.android.Facebook session, Context context)
	{
		SharedPreferences savedSession = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (!savedSession.contains(TOKEN))
			return false;

		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
