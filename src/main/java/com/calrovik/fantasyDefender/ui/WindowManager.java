/*
 * Activity base that keeps a stack of Window layers. The top window is the active one: it alone
 * gets updates, touches, the back key and activity results. Drawing walks the stack from bottom to
 * top and paints the top window plus any window whose alwaysVisible returns true. showWindow
 * pushes a window, then runs setParent and onCreate, hides the previous top, and calls onShow.
 * hideWindow acts only on the top window: it pops it, runs onHide and onDestroy, and then shows
 * the window beneath. The class also creates Facebook and Twitter helpers on first request and
 * shows system dialogs as windows.
 */
package com.calrovik.fantasyDefender.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.facebook.Facebook;
import com.calrovik.fantasyDefender.twitter.Twitter;
import com.calrovik.fantasyDefender.windows.ISysDialog;
import com.calrovik.fantasyDefender.windows.Window_SysDialog;

import java.util.ConcurrentModificationException;
import java.util.Stack;

public abstract class WindowManager extends Activity
{
	/**
	 * Stack iterates from bottom to top, which gives draw its layering order.
	 */
	private Stack<Window> _windows = new Stack<Window>();
	private Facebook _facebook;
	private Twitter _twitter;

	public void initFacebook()
	{
		// Only the first call creates the helper; later calls keep the existing instance.
		if (_facebook == null)
			_facebook = new Facebook(this);
	}

	public void initTwitter()
	{
		if (_twitter == null)
			_twitter = new Twitter(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Facebook sees the result before the top window does.
		if (_facebook != null)
			_facebook.onActivityResult(requestCode, resultCode, data);

		Window top = getTopWindow();
		if (top != null)
			top.onActivityResult(requestCode, resultCode, data);
	}

	public Facebook getFacebook()
	{
		return _facebook;
	}

	public Twitter getTwitter()
	{
		return _twitter;
	}

	public void showWindow(Window window)
	{
		try
		{
			Window prevWindow = null;
			if (!_windows.empty())
				prevWindow = _windows.peek();

			Log.i("WindowManager", "*** showWindow: " + window.getClass().getSimpleName());

			// Showing the current top again skips the push and onCreate, but it still gets onHide
			// followed by onShow; a window deeper in the stack is pushed again and created again.
			if (prevWindow != window)
			{
				Log.i("WindowManager", "Create window: " + window.getClass().getSimpleName());
				_windows.add(window);
				// setParent comes before onCreate so that onCreate can already look up views
				// through the parent.
				window.setParent(this);
				window.onCreate();
			}

			if (prevWindow != null)
			{
				Log.i("WindowManager", "Hide window: " + prevWindow.getClass().getSimpleName());
				prevWindow.onHide();
			}

			Log.i("WindowManager", "Show window: " + window.getClass().getSimpleName());
			window.onShow();
		}
		catch (Exception e)
		{
			Log.e("WindowManager", "showWindow error: [" + e.getClass().getSimpleName() + "]: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void hideWindow(Window window)
	{
		try
		{
			Log.i("WindowManager", "*** hideWindow: " + window.getClass().getSimpleName());

			Window prevWindow = null;
			Window newWindow = null;
			if (!_windows.empty())
				prevWindow = _windows.peek();

			// Hiding a window that is not on top does nothing.
			if (prevWindow == window)
			{
				_windows.pop();

				Log.i("WindowManager", "Hide window: " + window.getClass().getSimpleName());
				window.onHide();

				Log.i("WindowManager", "Destroy window: " + window.getClass().getSimpleName());
				window.onDestroy();

				// The uncovered window gets onShow only; it was not destroyed, so onCreate is not
				// repeated.
				if (!_windows.empty())
					newWindow = _windows.peek();
				if (newWindow != null)
				{
					Log.i("WindowManager", "Show window: " + newWindow.getClass().getSimpleName());
					newWindow.onShow();
				}
			}
		}
		catch (Exception e)
		{
			Log.e("WindowManager", "hideWindow error: [" + e.getClass().getSimpleName() + "]: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void hideAllWindows()
	{
		try
		{
			Log.i("WindowManager", "*** hideAllWindows");

			if (_windows.size() == 0)
				return;

			// Pops top first, giving each window onHide and onDestroy; no window gets onShow, and
			// an exception stops the loop with the remaining windows still stacked.
			while (_windows.size() > 0)
			{
				Window window = _windows.pop();

				Log.i("WindowManager", "Hide window: " + window.getClass().getSimpleName());
				window.onHide();

				Log.i("WindowManager", "Destroy window: " + window.getClass().getSimpleName());
				window.onDestroy();
			}
		}
		catch (Exception e)
		{
			Log.e("WindowManager", "hideAllWindows error: [" + e.getClass().getSimpleName() + "]: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public Window getTopWindow()
	{
		return _windows.empty() ? null : _windows.peek();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && !_windows.empty())
		{
			Window window = _windows.peek();
			if (window.onBackButton())
			{
				Log.i("WindowManager", "BackButton by window: " + window.getClass().getSimpleName());
				return true;
			}

			// If the window does not consume Back, the top is popped unless it is the last window,
			// which falls to default Activity handling.
			if (_windows.size() > 1)
			{
				hideWindow(window);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public void update(float dt)
	{
		Window window = getTopWindow();
		// Only the top window updates; lower windows that are alwaysVisible are drawn but not
		// updated.
		if (window != null)
			window.onUpdate(dt);
	}

	public void draw(Canvas canvas)
	{
		try
		{
			Window activeWindow = getTopWindow();
			// Example: with the stack [game (alwaysVisible), menu, dialog], game and dialog are
			// drawn and menu is skipped.
			for (Window w : _windows)
			{
				if (w.alwaysVisible() || w == activeWindow)
					w.onDraw(canvas);
			}
		}
		catch (ConcurrentModificationException e)
		{
			// window stack changed while drawing; skip this frame
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean res = false;
		try
		{
			Window window = getTopWindow();
			// Falls back to Activity handling when there is no window or the window returns false.
			if (window != null && window.onTouchEvent(event))
				res = true;
			else
				res = super.onTouchEvent(event);
		}
		catch (Exception e)
		{
			Log.e("error", "Unexpected exception", e);
			res = false;
		}
		return res;
	}

	public ISysDialog showYesNoDialog(String message)
	{
		// The String overloads use the text as given, while the int overloads resolve resources
		// through Globals.context; the dialog is shown before it is returned.
		Window_SysDialog wnd = new Window_SysDialog(R.layout.sys_dialog_yes_no, message);
		wnd.setYesNo();
		showWindow(wnd);
		return wnd;
	}

	public ISysDialog showYesNoDialog(int messageID)
	{
		Window_SysDialog wnd = new Window_SysDialog(R.layout.sys_dialog_yes_no, Globals.context.getString(messageID));
		wnd.setYesNo();
		showWindow(wnd);
		return wnd;
	}

	public ISysDialog showOkDialog(String message, String okMessage)
	{
		Window_SysDialog wnd = new Window_SysDialog(R.layout.sys_dialog, message);
		wnd.setOk(okMessage);
		showWindow(wnd);
		return wnd;
	}

	public ISysDialog showOkDialog(int messageID, int okMessageID)
	{
		Window_SysDialog wnd = new Window_SysDialog(R.layout.sys_dialog, Globals.context.getString(messageID));
		wnd.setOk(Globals.context.getString(okMessageID));
		showWindow(wnd);
		return wnd;
	}
}
