/*
 * ImageView that first draws a black, semi-transparent copy of its drawable shifted 2px right and
 * down, then the normal image on top. Setup reads the superclass's private crop-to-padding flag by
 * reflection and adds 2px of right and bottom padding to make room for the shifted copy. onDraw
 * swaps the drawable paint's filter and alpha, draws the shadow inside a saved canvas state,
 * restores both, then lets the superclass draw.
 */
package com.calrovik.fantasyDefender.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calrovik.fantasyDefender.utils.Reflection;

import java.lang.reflect.Field;

public class ShadowImageView extends ImageView {
	private boolean _cropToPadding;
	private ColorFilter _cf;

	public ShadowImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowImageView(Context context) {
		super(context);
		_init();
	}

	public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_init();

	}

	private void _init() {
		try {
			// The flag is needed for the clip in onDraw; if the lookup or unboxing fails, the
			// field keeps its default false.
			Field f = Reflection.getField(getClass(), "mCropToPadding");
			_cropToPadding = (Boolean) f.get(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Turns all colored pixels black while keeping the alpha channel
		_cf = new LightingColorFilter(0xFF000000, 0 );
		
		// The extra 2px matches the shadow offset, so the shifted copy is not cut off at the right
		// and bottom edges.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + 2, getPaddingBottom() + 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();

		if (d == null) return;
		
		Paint p = null; 
		// Only bitmap and nine-patch drawables give a Paint here; other types leave p null, so no
		// black filter or alpha is applied to them.
		if (d instanceof BitmapDrawable) {
			p = ((BitmapDrawable)d).getPaint();
		} else if (d instanceof NinePatchDrawable) {
			p = ((NinePatchDrawable)d).getPaint();
		}

		ColorFilter oldFilter = null;
		int oldA = 255;
		if (p != null) {
			oldFilter = p.getColorFilter();
			oldA = p.getAlpha();
			p.setColorFilter(_cf);
			// 0x58 is 88 out of 255, roughly 35% opacity.
			p.setAlpha(0x58);
		}
		
		final int sCount = canvas.getSaveCount();
		canvas.save();
		
        // With no matrix and no top or left padding, only the 2px offset is needed; otherwise this
        // repeats ImageView's clip, padding translate and image matrix, plus the 2px.
        if (getImageMatrix() == null && getPaddingTop() == 0 && getPaddingLeft() == 0) {
        	canvas.translate(2, 2);
            d.draw(canvas);
        } else {
            if (_cropToPadding) {
                int scrollX = getScrollX();
                int scrollY = getScrollY();
                canvas.clipRect(scrollX + getPaddingLeft(), scrollY
                        + getPaddingTop(), scrollX + getRight() - getLeft()
                        - getPaddingRight(), scrollY + getBottom()
                        - getTop() - getPaddingBottom());
            }

            canvas.translate(getPaddingLeft() + 2, getPaddingTop() + 2);
            if (getImageMatrix() != null) {
                canvas.concat(getImageMatrix());
            }
            
            d.draw(canvas);
        }
        // Restoring to the count taken before save drops the clip, translate and matrix before the
        // image is drawn over the shadow.
        canvas.restoreToCount(sCount);

		// The drawable's Paint is shared, so it must be restored before super.onDraw or the real
		// image would also draw black and faded.
		if (p != null) {
			p.setColorFilter(oldFilter);
			p.setAlpha(oldA);
		}
		
		super.onDraw(canvas);
	}
}
