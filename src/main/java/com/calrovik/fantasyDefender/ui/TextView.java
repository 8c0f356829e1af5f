/*
 * A control that sizes itself to its measured text plus two pixels and draws it with an offset
 * shadow copy, a filled shadow-coloured backdrop, or no shadow. Text size is scaled by resolution,
 * and setting new text or a new size re-measures. setColor also applies the colour's alpha to the
 * shadow paint, so both fade together.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.world.BitmapList;

public class TextView extends Control {

	public static enum ShadowType {
		Off,
		Text,
		Background,
	}
	
	private Paint _paint;
	private Paint _paintShadow;
	private String _text;
	private ShadowType _shadow;
	
	/**
	 * Leaves the text null, so the size stays zero and nothing is drawn until setText.
	 */
	public TextView() {
		_paint = new Paint();
		_paintShadow = new Paint();
		_shadow = ShadowType.Text;
		_init();
	}
	
	public TextView(int x, int y, int textSize, int color, ShadowType shadow, String text) {
		_paint = new Paint();
		_paintShadow = new Paint();
		_init();
		setPosition(x, y);
		setTextSize(textSize);
		setColor(color);
		setText(text);
		setShadow(shadow);
	}
	
	public TextView(int textSize, int color, ShadowType shadow, String text) {
		_paint = new Paint();
		_paintShadow = new Paint();
		_init();
		setTextSize(textSize);
		setColor(color);
		setText(text);
		setShadow(shadow);
	}
	
	private void _init() {
		_paint.setAntiAlias(true);
		_paint.setStyle(Paint.Style.FILL);
		_paint.setFlags(_paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		_paintShadow.setAntiAlias(true);
		_paintShadow.setStyle(Paint.Style.FILL);
		_paintShadow.setColor(Globals.resources.getColor(R.color.cShadow));
		_paintShadow.setFlags(_paint.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
	}
	
	@Override
	public void onSizeChanged() {
		_updateSize();
	}
	

	private void _updateSize() { 
		if(_text != null && _text.length() != 0) {
			Rect r = new Rect();
			_paint.getTextBounds(_text, 0, _text.length(), r);
			// The extra 2 pixels leave room for the one-pixel shadow offset and the 2-pixel
			// baseline lift in onDraw.
			_size.x = r.width()+2;
			_size.y = r.height()+2;
		} else {
			_size.x = 0;
			_size.y = 0;
		}
		invalidate();
	 }

	public void setTextSize(int textSize) {
		_paint.setTextSize(textSize * BitmapList.g_resScale.y);
		_paintShadow.setTextSize(textSize * BitmapList.g_resScale.y);
		_updateSize();
	}

	public void setColor(int color) {
		_paint.setColor(color);
		// The colour's alpha goes to both paints, so a translucent colour also fades the shadow.
		setAlpha(Color.alpha(color));
		invalidate();
	}
	
	public void setAlpha(int alpha) { 
		_paint.setAlpha(alpha);
		_paintShadow.setAlpha(alpha);
		invalidate();
	 }
	
	public void setText(String text) {
		// Equal text skips re-measuring.
		if (_text == null || !_text.equals(text)) {
			_text = text;
			_updateSize();
		}
	}

	public void setShadow(ShadowType shadow) {
		_shadow = shadow;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		
			if (_text != null && _text.length() != 0) {
				
				if (_shadow == ShadowType.Text) {
					// The text is drawn at (0, height-2) and its shadow at (1, height-1), one
					// pixel right and down.
					c.drawText(_text, 1, _size.y - 1, _paintShadow);
				} else if (_shadow == ShadowType.Background) {
					c.drawRect(0,0,_size.x,_size.y, _paintShadow);
				}
				
				c.drawText(_text, 0, _size.y - 2, _paint);
			}	
	}

}
