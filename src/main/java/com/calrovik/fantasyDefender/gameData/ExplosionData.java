/*
 * Explosion visuals and sound, plus a crate drawable with its own scale.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

public class ExplosionData extends NamedData {
	public DrawableId view;
	public Point frames;
	public int fps;
	public float scale;
	public SoundId sound;
	
	public float crateScale;
	public DrawableId crate;
}
