package com.calrovik.fantasyDefender.render;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Base for objects updated and drawn each frame. Subclasses set _width and _height when they load
 * their image.
 */
public abstract class Renderer {
	protected int _width;
	protected int _height;
	private Paint _filter;

	/* Return the width of this image. */
	public final int getBitmapWidth() {
		return _width;
	}

	/* Return the height of this image */
	public final int getBitmapHeight() {
		return _height;
	}

	/* Set the canvas filter used during rendering. Can be null. */
	public final void setFilter(Paint p) {
		// Null draws with default paint settings.
		_filter = p;
	}

	/* Get the renderer's canvas filter. */
	public final Paint getFilter() {
		return _filter;
	}

	/*
	 * Subclasses are expected to implement this function. Update can be used to
	 * progress the Renderer's animation timeline.
	 */
	public abstract void update(float dt);

	/*
	 * Subclasses are expected to implement this function. Draw the resources
	 * loaded in this Renderer to the current canvas context.
	 */
	public abstract void draw(Canvas canvas, int layer);
}
