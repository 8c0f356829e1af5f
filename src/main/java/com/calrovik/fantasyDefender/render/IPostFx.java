package com.calrovik.fantasyDefender.render;

import android.graphics.Canvas;

/*
 * Screen effects applied around the rendering of a frame. These fx can change
 * the canvas matrix or apply colors / filters.
 */
public interface IPostFx {
	/* Called just before the frame is rendered. */
	public void beforeRender(Canvas canvas);

	/*
	 * Called just after the frame is rendered.
	 */
	public void afterRender(Canvas canvas);

	/* Advances the effect by the given time. */
	public void update(float dt);

	/*
	 * Returns true when this effect is finished. False, otherwise
	 */
	public boolean isFinished();
}
