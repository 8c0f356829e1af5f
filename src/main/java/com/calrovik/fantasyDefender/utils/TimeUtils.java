/*
 * Day-based time helpers in epoch milliseconds, with a settable override for today's date.
 */
package com.calrovik.fantasyDefender.utils;

public class TimeUtils {
	public final static long MS_IN_DAY = 24 * 60 * 60 * 1000;
	
	private static long g_overrideToday = 0;
	
	public static void overrideToday( long dateMs )
	{
		g_overrideToday = dateMs;
	}
	
	/**
	 * @return midnight of today in ms
	 */
	public static long getToday()
	{
		// A nonzero override wins, so 0 means none. Otherwise, whole days since the epoch give
		// midnight UTC.
		if( g_overrideToday != 0 )
			return g_overrideToday;
		
		long today = System.currentTimeMillis(); 
		today = (today / MS_IN_DAY) * MS_IN_DAY;
		return today;
	}
	
	public static long addDays( long d, int numDays )
	{
		return d + numDays * MS_IN_DAY;
	}
	
	public static int daysBetween( long maxMs, long minMs )
	{
		return (int) ((maxMs - minMs) / MS_IN_DAY);
	}
}
