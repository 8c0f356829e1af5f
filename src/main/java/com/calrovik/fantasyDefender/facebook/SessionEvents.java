package com.calrovik.fantasyDefender.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registries of auth and logout listeners, told in the order they were added. Each notice goes to
 * the listeners registered when it starts; one added meanwhile hears the next notice.
 */
public class SessionEvents
{
	private static CopyOnWriteArrayList<AuthListener> _authListeners = new CopyOnWriteArrayList<AuthListener>();
	private static CopyOnWriteArrayList<LogoutListener> _logoutListeners = new CopyOnWriteArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener)
	{
		_authListeners.add(listener);
	}

	public static void removeAuthListener(AuthListener listener)
	{
		_authListeners.remove(listener);
	}

	public static void addLogoutListener(LogoutListener listener)
	{
		_logoutListeners.add(listener);
	}

	public static void onLoginSuccess()
	{
		for (AuthListener listener : _authListeners)
			listener.onAuthSucceed();
	}

	public static void onLoginError(String error)
	{
		for (AuthListener listener : _authListeners)
			listener.onAuthFail(error);
	}

	public static void onLogoutBegin()
	{
		for (LogoutListener listener : _logoutListeners)
			listener.onLogoutBegin();
	}

	public static void onLogoutFinish()
	{
		for (LogoutListener listener : _logoutListeners)
			listener.onLogoutFinish();
	}

	public interface AuthListener
	{
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener
	{
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
