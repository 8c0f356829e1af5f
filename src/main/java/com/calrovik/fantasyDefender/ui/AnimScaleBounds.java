/*
 * Pulses the owner's background by growing its bounds around the control along a sine curve over
 * the play time, and always draws that background itself.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

public class AnimScaleBounds extends Animation {
	private float _time,
		_scaleK,
		_scaleAdd,
		_playTime;
	
	
	public AnimScaleBounds(float scaleK, float playTime) {
		super();
		_scaleK = scaleK;
		_playTime = playTime;
	}
	
	@Override
	public boolean update(boolean looped, float dt) {
		_time += dt;
		
		if(!looped && _time >= _playTime) {
			return false;
		}
		
		float v = _time / _playTime;
		// Example: scaleK 0.2 at half the play time gives (0.5+0.5*1)*0.2*0.5 = 0.1, so a 100px
		// side grows 10px on each edge.
		_scaleAdd = (0.5f + 0.5f * FloatMath.sin((float)Math.PI * v)) * _scaleK * 0.5f;		
		return true;
	}

	@Override
	public boolean draw(Canvas canvas) {
		Drawable img = _owner.getBackground();
		
		if(img != null) {
			Point s = _owner.getSize();
			
			final int sw = (int)(_scaleAdd * s.x);
			final int sh = (int)(_scaleAdd * s.y);
			
			img.setBounds(-sw, -sh, s.x + sw, s.y + sh);
			img.draw(canvas);
		}
		return true;
	}
}
