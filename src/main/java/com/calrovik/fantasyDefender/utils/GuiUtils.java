/*
 * Null-tolerant helpers for views and canvas drawing. The set* methods report a missing view, a
 * wrong view type or a missing font through Log.e under the tag Window instead of throwing, so
 * callers can pass a view found by id without checking it. drawText splits its arguments into
 * lines and dumpEvent logs a touch event. The mirror helpers replace a view's bitmap with the one
 * returned by BitmapList.getMirrored.
 */
package com.calrovik.fantasyDefender.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.world.BitmapList;

public final class GuiUtils {
	public static void setImage( View v, int drawableId )
	{
		try
		{
			if( v == null )
				throw new Exception("View not found");
			else
			if( v instanceof ImageView )
				((ImageView)v).setImageResource(drawableId);
			else
				throw new Exception("Unknown view type: " + v.getClass().getName());
		}
		catch( Exception e )
		{
			Log.e( "Window", "Cannot set image #" + drawableId + " to view #" + (v != null ? v.getId() : "null") + ": [" + e.getClass().getSimpleName() + "] " + e.getMessage() );
		}
	}
	
	public static void setText( View v, String text )
	{
		try
		{
			if( v == null )
				throw new Exception("View not found");
			else
			if( v instanceof TextView )
				((TextView)v).setText(text);
			else
				throw new Exception("Unknown view type: " + v.getClass().getName());
		}
		catch( Exception e )
		{
			Log.e( "Window", "Cannot set text '" + text + "' to view #" + (v != null ? v.getId() : "null") + ": [" + e.getClass().getSimpleName() + "] " + e.getMessage() );
		}
	}
	
	public static void setFont( View v, int fontId )
	{
		try
		{
			if( v == null )
				throw new Exception("View not found");
			// The font is looked up before the type check, so an unknown font id is reported even
			// for a view of the wrong type.
			Typeface f = Globals.fonts.getFont(fontId);
			if( f == null )
				throw new Exception("Font not found");
			else
			if( v instanceof TextView )
				((TextView)v).setTypeface(f);
			else
				throw new Exception("Unknown view type: " + v.getClass().getName());
		}
		catch( Exception e )
		{
			Log.e( "Window", "Cannot set font #" + fontId + "' to view #" + (v != null ? v.getId() : "null") + ": [" + e.getClass().getSimpleName() + "] " + e.getMessage() );
		}
	}
	
	public static void setVisible( View v, boolean visible )
	{
		try
		{
			if( v == null )
				throw new Exception("Button not found");
			// GONE, not INVISIBLE, so a hidden view also gives up its layout space.
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		catch( Exception e )
		{
			Log.e( "Window", "setVisible error for #" + (v != null ? v.getId() : "null")
								+ ": [" + e.getClass().getSimpleName() + "] " + e.getMessage() );
		}
	}
	
	/**
	 * Arguments are turned into strings and joined, and a "\n" argument draws the text gathered so
	 * far and moves y down by one font spacing. Example: "HP ", 5, "\n", "Gold" draws "HP 5" at y
	 * and "Gold" one spacing lower. Two "\n" in a row leave a blank line.
	 */
	public static void drawText( Canvas canvas, float x, float y, Paint paint, Object... strings )
	{
		StringBuilder str = null;
		for( final Object obj : strings )
		{
			if( obj.equals("\n") )
			{
				if( str != null )
					canvas.drawText(str.toString(), x, y, paint);
				str = null;
				y += paint.getFontSpacing();
			}
			else
			{
				if( str == null )
					str = new StringBuilder();
				str.append(obj);
			}
		}
		if( str != null )
			canvas.drawText(str.toString(), x, y, paint);
	}
	
	public static void dumpEvent(MotionEvent event)
	{
		String[] names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		// ACTION_MASK keeps only the action code. For pointer down and up, the bits above
		// ACTION_POINTER_ID_SHIFT hold the pointer index, which is logged as pid.
		int actionCode = action & MotionEvent.ACTION_MASK;
		sb.append("event ACTION_").append(names[actionCode]);
		if( actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP )
		{
			sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")");
		}
		sb.append("[");
		// Each pointer is logged as its index, pointer id and integer coordinates, separated by
		// semicolons.
		for (int i = 0; i < event.getPointerCount(); i++)
		{
			sb.append("#").append(i);
			sb.append("(pid ").append(event.getPointerId(i));
			sb.append(")=").append((int) event.getX(i));
			sb.append(",").append((int) event.getY(i));
			
			if (i + 1 < event.getPointerCount())
				sb.append(";");
		}
		sb.append("]");
		Log.d("MotionEvent", sb.toString());
	}
	
	public static void mirrorImage( ImageView view, boolean mirrorX, boolean mirrorY )
	{
		// Only bitmap drawables are mirrored; any other drawable leaves the view unchanged.
		if( view.getDrawable() instanceof BitmapDrawable )
		{
			Bitmap srcBmp = ((BitmapDrawable)view.getDrawable()).getBitmap();
			Bitmap mirrorBitmap = BitmapList.getMirrored(srcBmp, mirrorX, mirrorY);
			view.setImageBitmap(mirrorBitmap);
		}
	}

	public static void mirrorBackground( View view, boolean mirrorX, boolean mirrorY )
	{
		if( view.getBackground() instanceof BitmapDrawable )
		{
			Bitmap srcBmp = ((BitmapDrawable)view.getBackground()).getBitmap();
			Bitmap mirrorBitmap = BitmapList.getMirrored(srcBmp, mirrorX, mirrorY);
			view.setBackgroundDrawable(new BitmapDrawable(mirrorBitmap));
		}
	}
};
