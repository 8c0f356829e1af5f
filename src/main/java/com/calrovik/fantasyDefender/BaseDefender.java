/*
 * Application subclass that sets up process-wide state when the process starts and tears it down
 * on terminate. onCreate logs memory limits, registers a SystemActReciever for the user-present
 * broadcast, calls TimeUtils.overrideToday(0), turns off Flurry location reporting and initialises
 * the Globals settings. onTerminate unregisters that receiver and releases Globals. It also keeps
 * an exit code that callers set and read through setResult and getResult.
 */
package com.calrovik.fantasyDefender;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.calrovik.fantasyDefender.utils.TimeUtils;

public class BaseDefender extends Application {
	public static final int CODE_NONE = 0;
	public static final int CODE_EXIT_APP = 1;
	public static final int CODE_EXIT_WITH_RESTART = 2;
	/**
	 * Holds one of the CODE_ constants and starts as CODE_NONE.
	 */
	private int _exitCode = CODE_NONE;
	private SystemActReciever _sysReciever;
	private Handler _handler;
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Application", "onCreate");

		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		long freeMemory = rt.freeMemory();
		Log.v("Application", "maxMemory:" + Long.toString(maxMemory) + 
			", freeMemory:" + Long.toString(freeMemory));
		
		_sysReciever = new SystemActReciever();
		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(_sysReciever, filter);
		
		TimeUtils.overrideToday(0);
	
	    /** Turn off location reporting */
	    FlurryAgent.setReportLocation(false);
	    
	    // The no-argument Handler is created in onCreate, so it is bound to the main thread's
	    // Looper.
	    _handler = new Handler();
	    
		Globals.isInitalized = false;
		Globals.initSettings(getApplicationContext());		
	}

	@Override
	public void onTerminate() {
		Log.i("Application", "onTerminate");
		unregisterReceiver(_sysReciever);
		_sysReciever = null;
		
		// Releases the same globals that unloadGlobals releases on demand.
		Globals.deinit();
		
		super.onTerminate();
	}
	
	
	public void setResult(int value) {
		_exitCode = value;
	}
	
	public int getResult() {
		return _exitCode;
	}
	
	
	public void unloadGlobals() {
		
		Log.i("Application", "unloadGlobals");
		Globals.deinit();
	}
	
}
