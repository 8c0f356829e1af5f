/*
 * Draws an ability button as a round cooldown dial. A yellow wedge grows clockwise from the top as
 * progress rises from 0 to 1, and the rest of the circle stays black. setProgress and setCanUse
 * invalidate the cached drawing so that onDraw repaints the dial and sets the image alpha.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class AbilityButton extends ImageButtonValue {
	private float _progress;
	private boolean _canUse;
	private Paint _bgStyle = new Paint(),
		_barStyle = new Paint();
	private RectF _rect = new RectF();
	
	public AbilityButton(Drawable image, int padding, int width, int height) {
		super(image, padding, width, height, 0);
		_init();
	}

	public AbilityButton(int imgResource, int padding, int width, int height) {
		super(imgResource, padding, width, height, 0);
		_init();
	}
	
	private void _init() {
		_barStyle.setColor(0xFFFFFF00);
		_barStyle.setStyle(Paint.Style.FILL);
		_bgStyle.setColor(Color.BLACK);
		_bgStyle.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void setupBackground() {
		setBackground(R.drawable.bt_round_bar);
	}
	
	/**
	 * Clamps the value to 0..1 and invalidates only on a real change, so setting the same value
	 * again does not redraw.
	 */
	public void setProgress(float t) {
		t = MathUtils.clamp(t, 0f, 1f);
		if(t != _progress) {
			_progress = t;
			invalidate();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		_rect.left = 0;
		_rect.top = 0;
		_rect.right = _size.x;
		_rect.bottom = _size.y;
		
		// Example: progress 0.25 gives -270. The full yellow circle is drawn, then black sweeps
		// -270 degrees from the top, leaving a 90 degree yellow wedge. Progress 1 gives 0, so no
		// black is drawn.
		float progressAngle = (_progress * 360f) - 360f;
		
		// rotate so the progress arc starts at the top
		canvas.save();
		canvas.translate(_rect.centerX(), _rect.centerY());
		canvas.rotate(-90f);
		canvas.translate(-_rect.centerX(), -_rect.centerY());
		
		canvas.drawArc(_rect, progressAngle, 360f, true, _barStyle);
		canvas.drawArc(_rect, 0f, progressAngle, true, _bgStyle);

		canvas.restore();
		
		getImage().setAlpha(_enabled && (!_canUse || _progress < 1f) ? 64 : 255);
		
		super.onDraw(canvas);
	}

	public void setCanUse(boolean canUse) {
		_canUse = canUse;
		invalidate();
	}
	
	public boolean canUse() {
		return _canUse;
	}
}
