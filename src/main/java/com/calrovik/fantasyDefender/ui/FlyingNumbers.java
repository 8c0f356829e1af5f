/*
 * Floats short-lived text labels across a window. spawn adds a TextView to the window with a
 * velocity. update, called once per frame, moves each label, fades it over the second half of its
 * life, and removes it from both the list and the window when its life runs out.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.calrovik.fantasyDefender.world.BitmapList;

import java.util.ArrayList;

public class FlyingNumbers {
	public static final float	LIFE_TIME = 1f,
								FADE_TIME = 0.5f;
	
	private Window _window;
	
	private ArrayList<FlyingNumber> _numbers = new ArrayList<FlyingNumber>();
	
	public FlyingNumbers(Window window) {
		_window = window;
	}
	
	public void spawn(String text, int color, int size, TextView.ShadowType shadow, Point position, PointF direction,  float speed) {
		FlyingNumber n = new FlyingNumber();
		n.text = new TextView(position.x, position.y, size, color, shadow, text);
		n.fadeStartTime = FADE_TIME;
		n.lifeTime = LIFE_TIME;
		// Speed is scaled per axis like positions, so movement looks the same at any resolution.
		n.velocity = new PointF(direction.x * speed * BitmapList.g_resScale.x, direction.y * speed * BitmapList.g_resScale.y);
		n.pos = new PointF(n.text.getPosition().x, n.text.getPosition().y);
		_numbers.add(n);
		_window.addControl(n.text);
		Log.d("num", "adding: " + text);
	}
	
	public void update(float dt) {
		// index only advances when the current number survives, removal shifts the next one into place
		for(int i = 0; i < _numbers.size(); ) {
			FlyingNumber n = _numbers.get(i);
			n.lifeTime -= dt;
			if(n.lifeTime > 0) {
				if(n.lifeTime <= n.fadeStartTime) {
					// Example: with 0.25 left of a 0.5 fade, k is 0.5 and alpha is 127.
					float k = n.lifeTime / n.fadeStartTime;
					Log.d("num", "fade: " + (int)(0xFF * k));
					n.text.setAlpha((int)(0xFF * k));
				}
				// The exact position is kept in pos, so a move under a pixel per frame still adds up.
				n.pos.offset(n.velocity.x * dt, n.velocity.y * dt);
				int x = (int)n.pos.x;
				int y = (int)n.pos.y;
				// pos already holds pixels read from the control, so the unscaled setter avoids
				// scaling a second time.
				n.text.setPositionUnscaled(x,y);
				++i;
			} else {
				_window.removeControl(n.text);
				_numbers.remove(i);
			}
			
		}
	}
	
	
	static private class FlyingNumber {
		public TextView text;
		public PointF velocity, pos;
		public float lifeTime, fadeStartTime;
	}
	
}
