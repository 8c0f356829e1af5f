package com.calrovik.fantasyDefender.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.DrawableId;

/*
 * A static frame image.
 */
public class StaticRenderer extends Renderer {
	private Bitmap _image;

	/* Create an empty renderer. */
	public StaticRenderer() {
	}

	/* Create a renderer from a resource ID (default scale). */
	public StaticRenderer(DrawableId resId) {
		create(resId);
	}

	/* Create a renderer from a resource ID (manual scale). */
	public StaticRenderer(DrawableId resId, float scl) {
		create(resId, scl);
	}

    /**
     * Exceptions while resolving the string id propagate to the caller.
     */
    public StaticRenderer(String id) throws Exception {
        create(new DrawableId(id));
    }

    /* Create a renderer from a resource ID (manual scale). */
    public StaticRenderer(String id, float scl) throws Exception {
        create(new DrawableId(id), scl);
    }

	/*
	 * Create a renderer from a resource ID (default scale).
	 */
	public final void create(DrawableId resId) {
		// Scale 1 asks the cache for the unscaled bitmap.
		create(resId, 1f);
	}

	/*
	 * Create a renderer from a resource ID (manual scale).
	 */
	public final void create(DrawableId resId, float scl) {
		// get bitmap from cache
		_image = Globals.bitmaps.getBitmap(resId, scl);

        // take the size from the bitmap
		if (_image != null) {
			// If the bitmap is missing, _width and _height keep their earlier values (0 for a new
			// renderer) and draw does nothing.
			_width = _image.getWidth();
			_height = _image.getHeight();
		}
	}

	public void update(float dt) {
	}

	/**
	 * Draws at the canvas origin, so callers position it by transforming the canvas first.
	 */
	public void draw(Canvas canvas, int layer) {
		// do we have an image?
		if (_image == null)
			return;
		// draw the actual thing
		canvas.drawBitmap(_image, 0, 0, getFilter());
	}
}
