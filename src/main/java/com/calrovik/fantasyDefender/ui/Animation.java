package com.calrovik.fantasyDefender.ui;

import android.graphics.Canvas;

public abstract class Animation {
	/**
	 * Set by AnimImageView.play and set to null by stop.
	 */
	protected AnimImageView _owner;
	
	
	public void setOwner(AnimImageView owner) {
		_owner = owner;
	}
	
	public abstract boolean update(boolean looped, float dt);	// return false to stop the animation
	public abstract boolean draw(Canvas canvas);				// return false to default draw
	
}
