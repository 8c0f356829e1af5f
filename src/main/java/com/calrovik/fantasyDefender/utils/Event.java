/*
 * Carries the sender and event id that EventDispatcher passes to each handler.
 */
package com.calrovik.fantasyDefender.utils;

public class Event
{
	public Object sender;
	public int id;
	
	public Event( Object sender, int id )
	{
		this.sender = sender;
		this.id = id;
	}
};
