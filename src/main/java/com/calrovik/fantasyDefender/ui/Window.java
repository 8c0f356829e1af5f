/*
 * Base class for one screen layer. It keeps an ordered list of its own controls and updates, draws
 * and routes touches to them. It also binds clicks on Android views or controls to handler methods
 * that it finds by name, through reflection on the runtime subclass. The WindowManager parent must
 * be set before any view lookup, isActive or setOnClick call; showWindow sets it before onCreate.
 * Touches go to the controls from last to first. If a control has locked a pointer with
 * lockTouchEvents, that pointer's events go only to that control.
 */
package com.calrovik.fantasyDefender.ui;

import android.content.Intent;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrovik.fantasyDefender.utils.GuiUtils;
import com.calrovik.fantasyDefender.utils.Reflection;
import com.calrovik.fantasyDefender.world.Sounds;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class Window implements
		View.OnClickListener,
		IClickListener
{
	protected WindowManager _parent;
	/**
	 * List order matters: controls draw first to last, so later ones paint on top, and touch
	 * routing goes last to first, so the topmost visible, enabled control gets the first chance.
	 */
	private ArrayList<Control> _controls = new ArrayList<Control>();

	public void setParent(WindowManager value)
	{
		_parent = value;
	}

	public WindowManager getParent()
	{
		return _parent;
	}

	public boolean alwaysVisible()
	{
		return false;
	}

	public void addControl(Control c)
	{
		_controls.add(c);
		// init(this) attaches the control to this window; removeControl passes null to detach it.
		c.init(this);
	}

	/**
	 * Inserting c just before other makes c draw beneath other and get touches after it; if other
	 * is not in the list, c is appended as in addControl.
	 */
	public void addControlBefore(Control c, Control other)
	{
		int idx = _controls.indexOf(other);
		if (idx >= 0)
		{
			_controls.add(idx, c);
			c.init(this);
		}
		else
		{
			_controls.add(c);
			c.init(this);
		}
	}

	public void removeControl(Control c)
	{
		// init(null) runs even when c is not in the list, in which case the list stays unchanged.
		c.init(null);
		_controls.remove(c);
	}

	public void onUpdate(float dt)
	{
		for (Control c : _controls)
		{
			c.update(dt);
		}
	}

	public void onDraw(Canvas canvas)
	{
		for (Control c : _controls)
		{
			if (c.isVisible())
				c.draw(canvas);
		}
	}

	public boolean isActive()
	{
		// Compares by identity with the parent's top window, so _parent must already be set.
		return (_parent.getTopWindow() == this);
	}

	protected void resetHandlers()
	{
		// Clears every click binding; views keep this window as their listener, so a later click
		// only plays the sound and finds no method.
		_handlers = new HashMap<Object, Method>();
	}

	public void setVisible(int viewID, boolean visible)
	{
		View v = _parent.findViewById(viewID);
		GuiUtils.setVisible(v, visible);
	}

	protected void setOnClick(int buttonID, String handlerName)
	{
		try
		{
			setOnClick(_parent.findViewById(buttonID), handlerName);
		}
		catch (Exception e)
		{
			// A missing view or handler is only logged, so a wrong ID or name leaves the button
			// unbound without failing.
			Log.e("Window", "Cannot set click handler '"+handlerName+"' to button #"+buttonID+": [" + e.getClass().getSimpleName() + "] " + e.getMessage());
		}
	}

	protected void setOnClick(View bt, String handlerName)
	{
		try
		{
			if (bt == null)
				throw new Exception("Button not found");

			Class<?> c = this.getClass();
			// The handler must take a single View, for example setOnClick(btn, "onPlay") needs
			// onPlay(View).
			Method m = Reflection.getMethod(c, handlerName, View.class);

			// The key is the view object itself, so binding the same view again replaces its
			// handler.
			_handlers.put(bt, m);
			bt.setOnClickListener(this);
		}
		catch (Exception e)
		{
			Log.e("Window", "Cannot set click handler '"+handlerName+"' to button #"+(bt != null ? bt.getId() : "null")+": [" + e.getClass().getSimpleName() + "] " + e.getMessage());
		}
	}

	protected void setOnClick(Control bt, String handlerName)
	{
		try
		{
			if (bt == null) throw new Exception("Button not found");

			Class<?> c = this.getClass();
			// This overload needs a handler that takes a single Control parameter.
			Method m = Reflection.getMethod(c, handlerName, Control.class);

			_handlers.put(bt, m);
			bt.setOnClickListener(this);
		}
		catch (Exception e)
		{
			Log.e("Window", "Cannot set click handler '"+handlerName+"' to button #"+(bt != null ? bt.getClass().getSimpleName() : "null")+": [" + e.getClass().getSimpleName() + "] " + e.getMessage());
		}
	}

	public void setText(int viewID, String text)
	{
		GuiUtils.setText(_parent.findViewById(viewID), text);
	}

	protected void setText(int viewID, int textID)
	{
		try
		{
			View v = _parent.findViewById(viewID);
			if (v == null)
				throw new Exception("View not found");

			// A TextView subclass is accepted too, since this is an instanceof check; other view
			// types are logged as errors.
			if (v instanceof TextView)
			{
				((TextView)v).setText(textID);
			}
			else throw new Exception("Unknown view type: " + v.getClass().getName());
		}
		catch (Exception e)
		{
			Log.e("Window", "Cannot set text #"+textID+" to view #"+viewID+": [" + e.getClass().getSimpleName() + "] " + e.getMessage());
		}
	}

	public void setImage(int viewID, int imageID)
	{
		GuiUtils.setImage(_parent.findViewById(viewID), imageID);
	}

	protected void setFont(int controlID, int fontID)
	{
		GuiUtils.setFont(_parent.findViewById(controlID), fontID);
	}

	protected void setFont(View v, int fontID)
	{
		GuiUtils.setFont(v, fontID);
	}

	/**
	 * Recursively drops bindings for every descendant of viewGroup, but not for viewGroup itself.
	 */
	protected void resetHandlersForChildren(ViewGroup viewGroup)
	{
		int num = viewGroup.getChildCount();
		for (int i = 0; i < num; i++)
		{
			View view = viewGroup.getChildAt(i);

			_handlers.remove(view);

			if (view instanceof ViewGroup)
				resetHandlersForChildren((ViewGroup)view);
		}
	}

	/**
	 * Keys are either Views or Controls, matching the two onClick overloads.
	 */
	private HashMap<Object, Method> _handlers = new HashMap<Object, Method>();

	@Override
	public void onClick(android.view.View v)
	{
		// The sound plays for every view click delivered here, even when no handler is bound.
		Sounds.playClick();

		Method m = _handlers.get(v);
		if (m != null)
		{
			try
			{
				// Exceptions from the handler arrive wrapped as InvocationTargetException, and
				// they are logged and swallowed.
				m.invoke(this, v);
			}
			catch (Exception e)
			{
				Log.e("Window", "OnClick method error '"+m.getName()+"': [" + e.getClass().getSimpleName() + "] " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(Control c)
	{
		// Unlike view clicks, control clicks play no sound here.
		Method m = _handlers.get(c);
		if (m != null)
		{
			try
			{
				m.invoke(this, c);
			}
			catch (Exception e)
			{
				Log.e("Window", "OnClick method error '"+m.getName()+"': [" + e.getClass().getSimpleName() + "] " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public abstract void onCreate();
	public abstract void onDestroy();
	public abstract void onShow();
	public abstract void onHide();
	public abstract boolean onBackButton();

	/**
	 * -1 means no lock; while set, only this pointer is tracked and its events go to _lockControl.
	 */
	private int _lockPID = -1;
	private Control _lockControl;
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean flag = false;

		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		// Get pointer id
		int pID;
		// While locked, the locked pointer's id is used whichever pointer the event concerns, so
		// its coordinates are the ones read.
		if (_lockPID >= 0)
			pID = _lockPID;
		else
			pID = event.getPointerId(event.getActionIndex());

		boolean multitouch = (event.getPointerCount() > 1);

		// Search pointer index
		int i;

		for(i = 0; i < event.getPointerCount(); i++)
		{
			if(pID == event.getPointerId(i))
			{
				break;
			}
		}
		// The pointer is not present in this event, so the event is ignored.
		if(i >= event.getPointerCount())
		{
			return false;
		}
		int x = (int)event.getX(i);
		int y = (int)event.getY(i);

		if ( _lockPID < 0 || _lockPID == pID )
		{
			switch(actionCode)
			{
				case MotionEvent.ACTION_DOWN:		// first finger come to screen
				case MotionEvent.ACTION_POINTER_DOWN:		// second finger come to screen
				{
					// Unequal means no lock is held, so the controls are searched.
					if (_lockPID != pID)
					{
						for (int j = _controls.size() - 1; j >= 0; j--)
						{
							Control c = _controls.get(j);
							if (!c.isEnabled() || !c.isVisible())
								continue;

							if (c.onTouchPress(x, y, pID))
							{
								// The result is true only with one pointer down; with several,
								// false is returned and WindowManager also passes the event to
								// Activity.onTouchEvent.
								flag = !multitouch;
								break;
							}
						}
					}
					else
					{
						if (_lockControl.onTouchPress(x, y, pID))
						{
							flag = !multitouch;
						}
					}
					break;
				}

				// Case order does not matter in a switch: ACTION_MOVE and any action not listed go
				// to onTouchMove.
				default:		// move any finger and any other action
				{
					if (_lockPID != pID)
					{
						for (int j = _controls.size() - 1; j >= 0; j--)
						{
							Control c = _controls.get(j);
							if (!c.isEnabled() || !c.isVisible())
								continue;

							if (c.onTouchMove(x, y, pID))
							{
								flag = !multitouch;
								break;
							}
						}
					}
					else
					{
						if (_lockControl.onTouchMove(x, y, pID))
						{
							flag = !multitouch;
						}
					}
					break;
				}

				case MotionEvent.ACTION_UP:		// first finger left from screen
				case MotionEvent.ACTION_POINTER_UP:		// 2nd+ finger left from screen
				// A cancel is delivered to controls as a release at the pointer's current
				// coordinates.
				case MotionEvent.ACTION_CANCEL:
				{
					if (_lockPID != pID)
					{
						for (int j = _controls.size() - 1; j >= 0; j--)
						{
							Control c = _controls.get(j);
							if (!c.isEnabled() || !c.isVisible())
								continue;

							if (c.onTouchRelease(x, y, pID))
							{
								flag = !multitouch;
								break;
							}
						}
					}
					else
					{
						if (_lockControl.onTouchRelease(x, y, pID))
						{
							flag = !multitouch;
						}
					}
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * The first lock wins; later calls are ignored until unlockTouchEvents.
	 */
	public void lockTouchEvents(Control c, int pID)
	{
		if (_lockPID < 0)
		{
			_lockControl = c;
			_lockPID = pID;
		}
	}

	public void unlockTouchEvents(Control c, int pID)
	{
		// Only the locking control can release the lock; pID is not compared.
		if (_lockControl == c)
		{
			_lockControl = null;
			_lockPID = -1;
		}
	}

	/**
	 * Does nothing by default; WindowManager forwards results only to the top window.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
}
