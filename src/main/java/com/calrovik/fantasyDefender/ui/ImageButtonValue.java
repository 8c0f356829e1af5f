/*
 * An ImageButton that also shows an integer in its bottom-right corner on a shadow-coloured
 * rectangle, optionally followed by an icon. setValue rebuilds the text only when the number
 * changes. onDraw measures that text on each draw into the reused Rect r and lays out backdrop,
 * text and icon from the right and bottom edges, using a resolution-scaled margin.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.world.BitmapList;

public class ImageButtonValue extends ImageButton {

	private Paint _pText;
	private Paint _pShadow;
	
	private int _value;
	/**
	 * Null until the first setValue, which is why setValue(0) still builds "0" even though _value
	 * already starts at 0.
	 */
	private String _text;
	private Drawable _valueIcon;
	private int _iconW;
	private int _iconH;
	private int _shadowDeltaX;
	private int _shadowDeltaY;
	private boolean _showText = true;

	public ImageButtonValue(int id, int padding, int cx, int cy, int value) {
		super(id, padding, cx, cy);
		_init();
		setValue(value);
	}
	
	public ImageButtonValue(Drawable image, int padding, int cx, int cy, int value) {
		super(image, padding, cx, cy);
		_init();
		setValue(value);
	}
	
	/**
	 * Width and height are scaled by resolution; a zero in either takes the icon's intrinsic size
	 * instead.
	 */
	public void setValueIcon(int cx, int cy, Drawable icon) {
		_valueIcon = icon;
		_iconW = (int)(cx * BitmapList.g_resScale.x);
		_iconH = (int)(cy * BitmapList.g_resScale.y);
		if (_iconW == 0) {
			_iconW = _valueIcon.getIntrinsicWidth();
		}
		if (_iconH == 0) {
			_iconH = _valueIcon.getIntrinsicHeight();
		}
		invalidate();
	}

	public void setValueIcon(int cx, int cy, int icon) {
		_valueIcon = Globals.resources.getDrawable(icon);
		_iconW = (int)(cx * BitmapList.g_resScale.x);
		_iconH = (int)(cy * BitmapList.g_resScale.y);
		if (_iconW == 0) {
			_iconW = _valueIcon.getIntrinsicWidth();
		}
		if (_iconH == 0) {
			_iconH = _valueIcon.getIntrinsicHeight();
		}
		invalidate();
	}

	
	public void setShowText(boolean showText) {
		_showText = showText;
		invalidate();
	}
	
	private void _init() {
		_pText = new Paint();
		_pText.setColor(0xFFFFFFFF);
		_pText.setStyle(Paint.Style.FILL);
		_pText.setAntiAlias(true);
		_pText.setFlags(_pText.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		_pShadow = new Paint();
		_pShadow.setColor(Globals.resources.getColor(R.color.cShadow));
		_pShadow.setStyle(Paint.Style.FILL);
		_pShadow.setAntiAlias(true);
		_pShadow.setFlags(_pShadow.getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
		
		// Margin of 4 units, e.g. 6 pixels at a scale of 1.5.
		_shadowDeltaX = (int)(4 * BitmapList.g_resScale.x);
		_shadowDeltaY = (int)(4 * BitmapList.g_resScale.y);
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		
		if (_text != null && _showText) {
			_pText.getTextBounds(_text, 0, _text.length(), r);
			int textX = r.width();
			// The block is as tall as the taller of the text and the icon.
			int textY = Math.max(r.height(),_iconH);
			
			// Example: size 100x100, text width 20, icon 16, margin 4 gives x = 100 - 20 - 16 - 4
			// = 60.
			int x = _size.x - textX - _iconW - _shadowDeltaX;
			int y = _size.y - textY - _shadowDeltaY;
			
			// The backdrop extends one margin beyond every side and adds one more margin between
			// text and icon when an icon is set.
			c.drawRect(x - _shadowDeltaX, y - _shadowDeltaY, x + textX + _iconW + (_valueIcon != null ? _shadowDeltaX : 0) + _shadowDeltaX, y + textY + _shadowDeltaY, _pShadow);
			
			if (_valueIcon != null) {
				// The icon starts one margin after the end of the text.
				_valueIcon.setBounds(x + (_valueIcon != null ? _shadowDeltaX : 0) + textX, y, x + (_valueIcon != null ? _shadowDeltaX : 0) + textX + _iconW, y + _iconH);
				_valueIcon.draw(c);
			}
			
			// drawText takes a baseline, so y moves to the bottom of the block.
			y += textY;
			
			c.drawText(_text, x, y, _pText);
		}
	
	}
	
	/**
	 * Reused by every draw, so no Rect is allocated per frame.
	 */
	Rect r = new Rect();
	
	public void setValue(int value) {
		if (value != _value || _text == null) {
			_value = value;
			_text = Integer.toString(_value);
			invalidate();
		}
	}
	
	
	
	
}
