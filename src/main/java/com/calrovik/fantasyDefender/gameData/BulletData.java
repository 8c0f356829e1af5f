/*
 * Bullet visuals: drawable, animation frames and playback fps.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

final public class BulletData extends NamedData {
	public DrawableId view;
	public Point frames;
	public int fps;
}
