/*
 * A horizontal bar that fills in proportion to a value between _min and _max. The shown value
 * comes from an EnvelopeF that setProgress sets with _speed and onUpdate advances with timePass.
 * _updateProgress recomputes the fill rect and the "value/max" text when a value is set, the size
 * changes, or the integer part of the value changes during an update. The fill drawable is chosen
 * by fraction. Optional track and marker ImageViews live in the parent as separate controls and
 * are moved on each update: the track to the fill's right end, the marker to the fraction given by
 * _markerValue.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.utils.EnvelopeF;
import com.calrovik.fantasyDefender.utils.MathUtils;
import com.calrovik.fantasyDefender.world.BitmapList;

public class ProgressBar extends Control {

	public static enum ColorStyle {
		ThreeColor,
		Red,
		Blue, 
		Green,
		Yellow
	}
	
	private Paint _pText;
	private Paint _pShadow;
	
	private int _min = 0;
	private int _max = 100;
	/**
	 * Set to the full range by setMinMax and passed to the envelope by setProgress; setMinMax
	 * itself passes 0.
	 */
	private float _speed = 100.0f;
	private EnvelopeF _value = new EnvelopeF();
	private String _text;
	private boolean _showText = true;
	private ColorStyle _style = ColorStyle.Red;
	private Drawable _fillSmall;
	private Drawable _fillMed;
	private Drawable _fillBig;
	/**
	 * Fill area in local coordinates, rebuilt by _updateProgress.
	 */
	private Rect _fillRect = new Rect(0,0,100,10);
	
	private ImageView _track;
	private ImageView _marker;
	/**
	 * Value at which the marker is placed, in the same units as _min and _max.
	 */
	private int _markerValue = 100;
	
	public ProgressBar(boolean showText, int min, int max, int value, ColorStyle style) {
		_showText = showText;
		_style = style;
		_init();
		setMinMax(min, max, value);
	}
	
	public ProgressBar(boolean showText, ColorStyle style) {
		_showText = showText;
		_style = style;
		_init();
	}
	
	private void _init() {
		if (_showText) {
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
		}
		
		setBackground(Globals.resources.getDrawable(R.drawable.bar_bg_thin));
		
		// ThreeColor uses red, yellow and green for low, middle and high fractions; each
		// single-colour style shares one drawable for all three.
		if (_style == ColorStyle.ThreeColor) {
			_fillSmall = Globals.resources.getDrawable(R.drawable.bar_red_thin);
			_fillMed = Globals.resources.getDrawable(R.drawable.bar_yellow_thin);
			_fillBig = Globals.resources.getDrawable(R.drawable.bar_green_thin);
		} else if (_style == ColorStyle.Red) {
			_fillSmall = _fillBig = _fillMed = Globals.resources.getDrawable(R.drawable.bar_red_thin);
		}else if (_style == ColorStyle.Green) {
			_fillSmall = _fillBig = _fillMed = Globals.resources.getDrawable(R.drawable.bar_green_thin);
		}else if (_style == ColorStyle.Blue) {
			_fillSmall = _fillBig = _fillMed = Globals.resources.getDrawable(R.drawable.bar_blue_thin);
		}else if (_style == ColorStyle.Yellow) {
			_fillSmall = _fillBig = _fillMed = Globals.resources.getDrawable(R.drawable.bar_yellow_thin);
		}
		
		_value.set(100, 0);
	}
	
	/**
	 * Replaces any previous track in the parent; if the bar is not attached yet,
	 * onAfterAddedToWindow adds it later.
	 */
	public void setTrackImage(Drawable v) {
		if (_track != null && _parent != null) {
			_parent.removeControl(_track);
		}
		
		_track = new ImageView(v, 0, 0, v.getIntrinsicWidth(), v.getIntrinsicHeight());
		if (_parent != null) {
			_parent.addControl(_track);
		}
	}
	
	public void setMarker(Drawable v, int value) {
		if (_marker != null && _parent != null) {
			_parent.removeControl(_marker);
		}
		
		_marker = new ImageView(v, 0, 0, v.getIntrinsicWidth(), v.getIntrinsicHeight());
		_markerValue = value;
		if (_parent != null) {
			_parent.addControl(_marker);
		}
	}
	
	@Override
	protected void onAfterAddedToWindow() {
		if (_marker != null) {
			_parent.addControl(_marker);
		}
		if (_track != null) {
			_parent.addControl(_track);
		}
	}
	

	@Override
	protected void onBeforeRemovedFromWindow() {
		if (_marker != null) {
			_parent.removeControl(_marker);
		}
		if (_track != null) {
			_parent.removeControl(_track);
		}
	}

	public void setMinMax(int min, int max, int value) {
		_min = min;
		_max = max;
		// Makes setProgress use the range as its speed argument, e.g. 0..200 gives 200.
		_speed = _max - _min;
		_value.set(MathUtils.clamp(value, _min, _max), 0.0f);
		_updateProgress();
	}
	
	public void setProgress(int value) {
		_value.set(MathUtils.clamp(value, _min, _max), _speed);
		_updateProgress();
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		
		int value = (int)_value.get();
		
		// Nothing is filled while the truncated value is at or below _min.
		if (value > _min) {
		
			// Example: min 0, max 200, value 60 gives 0.3, which is above 0.25 and at most 0.5, so
			// the medium fill is used.
			float progress = MathUtils.clamp((_value.get() - _min)/(_max-_min), 0.0f, 1.0f);
			Drawable fill;
			if (progress <= 0.25f) {
				fill = _fillSmall;
			} else if (progress <= 0.5f) {
				fill = _fillMed;
			} else {
				fill = _fillBig;
			}
			
			fill.setBounds(_fillRect);
			fill.draw(c);
		}
		
		// _text stays null when the bar was built without text, so the unset paints are never
		// used.
		if (_text != null) {
			Rect r = new Rect();
			_pText.getTextBounds(_text, 0, _text.length(), r);
			int textX = r.width();
			int textY = r.height();
			int x = _size.x/2 - textX/2;
			// drawText takes a baseline, so adding half the text height centres it vertically.
			int y = _size.y/2 + textY/2;
			// Shadow is drawn first, one pixel right and down.
			c.drawText(_text, x + 1, y + 1, _pShadow);
			c.drawText(_text, x, y, _pText);
		}	
	}
	
	@Override
	public void onSizeChanged() {
		if (_showText) {
			// Text is three quarters of the bar height, times the vertical scale.
			float textSize = 0.75f * _size.y * BitmapList.g_resScale.y;
			_pText.setTextSize(textSize);
			_pShadow.setTextSize(textSize);
		}
		
		_updateProgress();
	}
	
	private void _updateProgress() {
		float progress = MathUtils.clamp((_value.get() - _min)/(_max-_min), 0.0f, 1.0f);
		_fillRect.set(0, 0, _size.x, _size.y);
		// Example: width 200 and progress 0.3 gives right = 60.
		_fillRect.right = (int)(_fillRect.left + _fillRect.width() * progress);
		
		int minW = (int)(4 * BitmapList.g_resScale.x);
		
		// Keeps the fill, and the track placed at its end, at least 4 scaled pixels wide even at
		// zero progress.
		_fillRect.right = Math.max(minW, _fillRect.right);
		
		if (_showText) {
			// Uses the truncated current value, e.g. "60/200".
			_text = Integer.toString((int)_value.get()) + "/" + _max;
		}
		
		invalidate();
	}
	
	@Override
	public void onUpdate(float dt) {
		
		int prevVal = (int)_value.get();
		
		_value.timePass(dt);
		
		int val = (int)_value.get();
		
		if (_track != null) {
			int tW = _track.getSize().x;
			int tH = _track.getSize().y;
			
			// Centres the track on the fill's right edge; adding getPosition converts local to
			// parent coordinates.
			int tX = _fillRect.right - tW/2 + getPosition().x;
			int tY = _fillRect.centerY() - tH/2 + getPosition().y;
			
			_track.setPositionUnscaled(tX, tY);
		}
		
		if (_marker != null) {
			
			// The float cast avoids integer division of the marker fraction.
			float markerProgress = MathUtils.clamp((float)(_markerValue - _min)/(_max-_min), 0.0f, 1.0f);
			int mW = _marker.getSize().x/2;
			int mH = _marker.getSize().y/2;
			
			int mX = (int)(_size.x * markerProgress) + getPosition().x;
			int mY = (int)(_size.y * 0.5f) + getPosition().y;

			_marker.setPositionUnscaled(mX - mW, mY - mH);
		}
		
		// Recomputes only when the integer part changes, avoiding a text rebuild on each frame of
		// the animation.
		if (val != prevVal) {
			_updateProgress();
		}
		
		super.onUpdate(dt);
	}

}
