/*
 * SurfaceView created from layout XML whose holder uses the RGBX_8888 pixel format, matching the
 * game activity's window format.
 */
package com.calrovik.fantasyDefender;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GameSurfaceView extends SurfaceView {
	/**
	 * Constructor used when inflating from XML
	 */
	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		getHolder().setFormat(PixelFormat.RGBX_8888);
	}
}
