/*
 * Keeps a screen-sized offscreen bitmap, cleared to opaque black, onto which callers stamp bitmaps
 * through drawBitmap. Draw copies the whole bitmap to the frame at the origin, so marks stay from
 * frame to frame until release frees it.
 */
package com.calrovik.fantasyDefender.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.calrovik.fantasyDefender.world.BitmapList;

public class LandFxRenderer extends Renderer {

    private Paint _render;
	private Bitmap _image;
    private Canvas _canvas;

	public LandFxRenderer() {
        _render = new Paint();

        _image = Bitmap.createBitmap(BitmapList.g_screenSize.x, BitmapList.g_screenSize.y, Bitmap.Config.ARGB_8888);
        _image.setDensity(Bitmap.DENSITY_NONE);

		_width = _image.getWidth();
        _height = _image.getHeight();

        _canvas = new Canvas(_image);
        _canvas.setDensity(Bitmap.DENSITY_NONE);
        _canvas.drawARGB(0xFF, 0, 0, 0);

        _render.setAntiAlias(false);
        _render.setDither(false);
        _render.setFilterBitmap(false);
	}

	public void update(float dt) {

	}

	public void draw(Canvas canvas, int layer) {
		// draw the actual thing
        canvas.drawBitmap(_image, 0, 0, _render);
	}

    public void drawBitmap(Point centerPos, Bitmap bmp, float angleDeg) {
        int w = bmp.getWidth() / 2;
        int h = bmp.getHeight() / 2;

        // build a transform matrix for the source rect
        Matrix tm = new Matrix();
        // Order matters: move the bitmap's centre to the origin, rotate about it, then move it to
        // centerPos, so the image spins about its own centre.
        tm.postTranslate(-w, -h);
        tm.postRotate(angleDeg);
        tm.postTranslate(centerPos.x, centerPos.y);

        // draw the bitmap
        _canvas.drawBitmap(bmp, tm, null);
    }

    public void drawBitmap(Bitmap bitmap, Matrix tm) {
        // draw the bitmap
        _canvas.drawBitmap(bitmap, tm, null);
    }

    /**
     * Frees the bitmap's pixels; drawBitmap and draw must not be called afterwards, as both use
     * the cleared fields.
     */
    public void release() {
        if (_image != null) {
            _image.recycle();
            _image = null;
            _canvas = null;
        }
    }
}
