/*
 * A Button that starts the animations in its background after a delay read from XML. It reaches
 * AnimationDrawables directly or nested inside a StateListDrawable. Each change of background
 * schedules the start again.
 */
package com.calrovik.fantasyDefender.windows;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.calrovik.fantasyDefender.R;

public class AnimatedButton extends Button {

	private int _animDelay;
	/**
	 * Guards _animate, because the overridden background setters can be called before the
	 * constructor has finished and read the delay.
	 */
	private boolean _isInitialized = false;
	
	public AnimatedButton(Context context) {
		super(context);
		// Code-built buttons have a delay of 0, so a background set later animates on the next
		// pass of the message queue.
		_isInitialized = true;
	}
	
	public AnimatedButton(Context context, AttributeSet attrs){
		super(context, attrs);
		_init(attrs);
	}

	public AnimatedButton(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		_init(attrs);
	}
	
	private void _init(AttributeSet attrs){
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AnimatedButton);
		// Reads index 0 of the AnimatedButton styleable as the delay in milliseconds, defaulting
		// to 0.
		_animDelay = a.getInt(0, 0);
		a.recycle();
		_isInitialized = true;
		_animate();
	}
	
	private void _animate(){
		if (_isInitialized){
			// Runs on the view's thread after the delay and animates whatever background is set at
			// that moment.
			postDelayed( new Runnable() {
				
				@Override
				public void run() {
					_playAnimations(getBackground());
				}
			}, _animDelay);
		}
	}
	
	private void _playAnimations(Drawable d){
		if (d != null){
			if (d instanceof AnimationDrawable){
				AnimationDrawable anim = (AnimationDrawable)d;
				// A running animation is left alone, so calling this again does not restart it.
				if (!anim.isRunning()){
					anim.start();
				}
			}else if (d instanceof StateListDrawable){
				StateListDrawable list = (StateListDrawable)d;
				// Walks the state children recursively, so an animation in any state starts.
				DrawableContainer.DrawableContainerState c = (DrawableContainer.DrawableContainerState)list.getConstantState();
				if (c != null){
					for (Drawable child : c.getChildren()){
						_playAnimations(child);
					}
				}
			}
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		_animate();
	}	

	@Override
	public void setBackgroundDrawable(Drawable d) {
		super.setBackgroundDrawable(d);
		_animate();
	}	
	
	
}
