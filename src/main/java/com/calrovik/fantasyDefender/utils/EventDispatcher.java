/*
 * Maps event ids to lists of handler methods, found by name through reflection, and invokes each
 * one with the Event on dispatch. Objects are held weakly by default, so registering does not keep
 * them alive, and handlers whose objects were collected are dropped at the next dispatch of their
 * id. While a dispatch or a clear-by-object walk runs, _isListLocked is set, and removals only
 * null the handler's func and queue a DeleteRequest. _processDelete drains that queue once the
 * outermost walk ends. Registration, removal and dispatch synchronize on the dispatcher.
 */
package com.calrovik.fantasyDefender.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventDispatcher
{
	private final class Handler
	{
		public Object get()
		{
			// Checks the strong reference first, then the weak one; the result is null once a weak
			// target is collected or after clear.
			return ( objStrong != null ? objStrong : objWeak != null ? objWeak.get() : null );
		}
		
		public void clear()
		{
			objStrong = null;
			if( objWeak != null )
				objWeak.clear();
			objWeak = null;
		}
		
		public Method func;
		public WeakReference<Object> objWeak;
		public Object objStrong;
	}
	
	/**
	 * Keeps the owning list with the handler, because a queued handler may come from any id's
	 * list.
	 */
	private final class DeleteRequest
	{
		public DeleteRequest( ArrayList<Handler> handlers, Handler handler )
		{
			this.handlers = handlers;
			this.handler = handler;
		}
		
		public ArrayList<Handler> handlers;
		public Handler handler;
	}
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, ArrayList<Handler>> _handlers = new HashMap<Integer, ArrayList<Handler>>();
	private ArrayList<DeleteRequest> _toDelete = new ArrayList<DeleteRequest>();
	private boolean _isListLocked = false;
	
	public void addHandler( int eventId, Object obj, String funcName )
	{
		addHandler(eventId, obj, funcName, true);
	}
	
	/**
	 * A null obj or a failed method lookup is logged, and nothing is registered.
	 */
	public void addHandler( int eventId, Object obj, String funcName, boolean weakReference )
	{
		Method m;
		try
		{
			if( obj == null )
				throw new Exception("Object is null");
			Class<?> c = obj.getClass();
			m = Reflection.getMethod(c, funcName, Event.class);
		}
		catch( Exception e )
		{
			Log.e( getClass().getSimpleName(), "Cannot set handler id='#" + eventId + "'" +
					" '" + (obj != null ? obj.getClass().getSimpleName() : "null") + "." + funcName + "(Event e)'" +
					" : [" + e.getClass().getSimpleName() + "] " + e.getMessage(), e );
			return;
		}

		synchronized( this )
		{
			ArrayList<Handler> handlers = _handlers.get(eventId);
			if( handlers == null )
			{
				handlers = new ArrayList<Handler>();
				_handlers.put(eventId, handlers);
			}

			// A duplicate means the same object identity and the same method name, so adding the
			// pair again is ignored even with a different reference mode.
			boolean exists = false;
			for( final Handler h : handlers )
				if( h.func != null && h.get() == obj && h.func.getName().equals(funcName) )
				{
					exists = true;
					break;
				}
			
			if( !exists )
			{
				Handler h = new Handler();
				if( weakReference == true )
					h.objWeak = new WeakReference<Object>(obj);
				else
					h.objStrong = obj;
				h.func = m;
				handlers.add(h);
			}
		}
	}
	
	public void removeHandler( int eventId, Object obj, String funcName )
	{
		synchronized( this )
		{
			ArrayList<Handler> handlers = _handlers.get(eventId);
			if( handlers != null )
			{
				for( final Handler h : handlers )
					if( h.func != null && h.get() == obj && h.func.getName().equals(funcName) )
					{
						_removeHandler(handlers, h);
						break;
					}
			}
		}
	}
	
	public void _removeHandler( ArrayList<Handler> handlers, Handler h )
	{
		if( h == null || h.func == null )
			return;
		// Nulling func marks the handler dead at once, so a running dispatch skips it and a second
		// removal returns early.
		h.func = null;
		
		if( _isListLocked )
		{
			// Do not delete while iterating, add to delete list
			_toDelete.add(new DeleteRequest(handlers, h));
		}
		else
		{
			h.clear();
			handlers.remove(h);
		}
	}
	
	public void dispatchEvent( final Event event )
	{
		if( event == null )
			return;
		
		synchronized( this )
		{
			// The previous lock state is restored rather than cleared. A handler that dispatches
			// again from inside the loop (same thread, reentrant lock) therefore does not unlock
			// the outer walk, and deletes wait for the outermost call.
			boolean prevP = _isListLocked;
			_isListLocked = true;

			ArrayList<Handler> handlers = _handlers.get(event.id);
			if( handlers != null )
			{
				// A copy, so a handler may add handlers for this id without breaking the loop.
				for( final Handler h : new ArrayList<Handler>(handlers) )
				{
					Object obj = h.get();
					if( obj == null )
					{
						// Garbage Collected before we can unhook!
						_removeHandler(handlers, h);
					}
					else
					if( h.func != null )
					{
						// Kept, as a handler that removes itself nulls h.func before the log below.
						final Method func = h.func;
						try
						{
							// Exceptions thrown by the handler arrive wrapped by reflection and
							// are logged, and dispatch goes on with the next handler.
							func.invoke( obj, event );
						}
						catch (Exception e)
						{
							Log.e( getClass().getSimpleName(), "dispatchEvent error '" + obj.getClass().getSimpleName() + "." + func.getName() + "': [" + e.getClass().getSimpleName() + "] " + e.getMessage(), e );
						}
					}
				}
			}

			_isListLocked = prevP;
			_processDelete();
		}
	}
	
	private void _processDelete()
	{
		if( _isListLocked == true )
			return;
		
		// func is already null here, so the handlers are dropped directly and not by _removeHandler.
		for( final DeleteRequest r: _toDelete )
		{
			r.handler.clear();
			r.handlers.remove(r.handler);
		}
		_toDelete.clear();
	}
	
	public void dispatchEvent( Object sender, int eventId )
	{
		dispatchEvent(new Event(sender, eventId));
	}
	
	public void clearHandlersFor( int eventId )
	{
		synchronized( this )
		{
			ArrayList<Handler> handlers = _handlers.get(eventId);
			if( handlers != null )
			{
				// When unlocked, the whole list and its map entry go. When locked, each handler is
				// only marked and queued, leaving the list in place for the running loop.
				if( !_isListLocked )
				{
					handlers.clear();
					_handlers.remove(eventId);
				}
				else
				{
					// Cannot clear in loop!
					for( final Handler h : handlers )
						_removeHandler(handlers, h);
				}
			}
		}
	}
	
	public void clearHandlersFor( Object obj )
	{
		synchronized( this )
		{
			boolean prev = _isListLocked;
			// Locked for the walk, so removals are queued instead of changing the list being
			// iterated.
			_isListLocked = true;
			
			for( Map.Entry<Integer, ArrayList<Handler>> entry: _handlers.entrySet() )
			{
				ArrayList<Handler> handlers = entry.getValue();
				if( handlers != null )
					for( final Handler h : handlers )
						if( h.get() == obj )
							_removeHandler(handlers, h);
			}
			
			_isListLocked = prev;
			_processDelete();
		}
	}
	
}
