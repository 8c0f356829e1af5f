/*
 * Shakes the screen: beforeRender clears to black and shifts the canvas by a decaying sine, and
 * afterRender restores it, so the calls must come in pairs.
 */
package com.calrovik.fantasyDefender.render;

import android.graphics.Canvas;
import android.util.FloatMath;

public class FXScreenShake implements IPostFx {
	float _timer;
	float _maxTime;
	int _power;
	int _speed;

	public FXScreenShake(int power, int speed, float time) {
		_maxTime = time;
		_timer = 0f;
		_power = power;
		_speed = speed;
	}

	public void beforeRender(Canvas canvas) {
		// The amplitude shrinks linearly to zero at _maxTime; halfway through, the offset is at
		// most half of power.
		float offsetY = FloatMath.sin(_timer * _speed) * _power * (1 - _timer / _maxTime);
		float offsetX = 0.5f * offsetY;

		// clear the background before shifting the canvas
		canvas.drawARGB(255, 0, 0, 0);
		canvas.save();
		canvas.translate(offsetX, offsetY);
	}

	public void afterRender(Canvas canvas) {
		canvas.restore();
	}

	public void update(float dt) {
		_timer += dt;
	}

	public boolean isFinished() {
		return _timer >= _maxTime;
	}
}
