package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

/**
 * Base for building definitions. BaseTurretData extends it with a weapon.
 */
public class BuildingData extends NamedData {
	public Point pos; // position to render on screen
	public Point pivotPoint; // pivot point
	public Point frames;
	public DrawableId view;
	public DrawableId viewDead;
	
	public DataRef explosion;
}
