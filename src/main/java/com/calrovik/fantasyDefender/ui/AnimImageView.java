/*
 * Shows a drawable that an Animation can take over. play attaches the animation to this view, each
 * update advances it, and each draw lets it paint, falling back to the plain background when there
 * is no animation or it declines.
 */
package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class AnimImageView extends Control {
	private Animation _anim;
	private boolean _looped;
	
	public AnimImageView(Drawable image, int posX, int posY, int width, int height) {
		super();
		setBackground(image);
		setBounds(posX, posY, width, height);
		setDirectDraw(true);
	}

	public AnimImageView(int drawableRes, int posX, int posY, int width, int height) {
		super();
		setBackground(drawableRes);
		setBounds(posX, posY, width, height);
		setDirectDraw(true);
	}
	
	public AnimImageView(int drawableRes, int width, int height) {
		super();
		setBackground(drawableRes);
		setSize(width, height);
		setDirectDraw(true);
	}
	
	public void play(Animation anim, boolean looped) {
		_looped = looped;
		_anim = anim;
		_anim.setOwner(this);
	}
	
	public void stop() {
		if(_anim != null) {
			_anim.setOwner(null);
		}
		_looped = false;
		_anim = null;
	}
	
	@Override
	protected void onUpdate(float dt) {
		super.onUpdate(dt);
		if(_anim != null) {
			// A non-looped animation returns false once its play time has passed, and stop then
			// detaches it.
			if(!_anim.update(_looped, dt)) {
				stop();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(_anim == null || !_anim.draw(canvas)) {
			super.onDraw(canvas);
		}
	}
}
