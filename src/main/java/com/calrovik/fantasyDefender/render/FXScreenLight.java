/*
 * Flashes the screen white: afterRender draws a full-screen white overlay whose alpha rises over
 * the fade-in time and falls over the fade-out time, as update counts the timer down.
 */
package com.calrovik.fantasyDefender.render;

import android.graphics.Canvas;

public class FXScreenLight implements IPostFx {
	float _timer;
	float _timeFadeIn;
	float _timeFadeOut;
	float _time;
	boolean _fadeIn = true;

	public FXScreenLight(float timeFadeIn, float timeFadeOut) {
		_timeFadeIn = timeFadeIn;
		_timeFadeOut = timeFadeOut;
		_timer = timeFadeIn;
		_time = timeFadeIn;
	}

	public void beforeRender(Canvas canvas) {
	}

	public void afterRender(Canvas canvas) {
		float t = _timer / _time;
		if (t < 0f)
			t = 0f;
		if (t > 1f)
			t = 1f;

		// The timer counts down, so during fade-in t is inverted; 0.25 left of 0.5 gives t 0.5 and
		// alpha 127.
		if (_fadeIn)
			t = 1f - t;

		// overlay the screen with white
		int alpha = (int) (255 * t);
		canvas.drawARGB(alpha, 255, 255, 255);
	}

	public void update(float dt) {
		_timer -= dt;

		// fade in to fade out
		if (_timer <= 0f) {
			if (_fadeIn) {
				_timer += _timeFadeOut;
				_time = _timeFadeOut;
				_fadeIn = false;
			}
			// effect is over
			else
				_timer = -1f;
		}
	}

	public boolean isFinished() {
		return _timer < 0f;
	}
}
