/*
 * Operations that an AI controller and its tasks apply to the controlled object: position,
 * movement, turning and shooting. AIController uses setMoveDir and setSpeed in bind, getWorld and
 * getX in control, and setSpeed plus enableMove when the base is reached.
 */
package com.calrovik.fantasyDefender.ai;

import android.graphics.PointF;

import com.calrovik.fantasyDefender.world.GameWorld;

public interface IAIObject {
	float getSpeedK();
	float getX();
	float getY();
	PointF getPosition();
	boolean isMoving();
	void enableMove(boolean enable);
	boolean isMoveEnabled();

	GameWorld getWorld();
	boolean isTargeting();
	boolean isRotating();
	void setSpeed(float speedK, boolean instant);
	void setMoveDir(float angle, boolean relative);
	void setMoveDir(PointF target, boolean relative);
	void targetToPos(PointF target, boolean immediate);
	void targetToZero(boolean immediate);
	boolean tryShoot();
	boolean canShoot();
}
