/*
 * Enemy definition: stats, movement, AI controller name, trace type, resistance and layer as
 * strings, weapons, main, attack and shadow animations, spawn power and an explosion reference.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

final public class EnemyData extends NamedData {
	/**
	 * Expected string values for traceType, layer and resistance; since the fields are plain
	 * strings, compare them with equals.
	 */
	public final static String TRACE_NONE = "None";
	public final static String TRACE_JEEP = "Jeep";
	public final static String TRACE_TANK = "Tank";

	public final static String LAYER_LAND = "Land";
	public final static String LAYER_AIR = "Air";

	public final static String RESIST_NONE = "None";

	public final static String RESIST_EMP = "EMP";

	public int hp;
	public int armor;
	public int width;
	public int height;
	public float fps;
	public int acceleration;
	public int speed;
	public int turnSpeed;
	public String aiController;
	public String traceType;
	public String resistance;
	public String layer;
	public WeaponData[] weapons;

	public DrawableId view;
	public Point frames; // animation rows and columns
	
	public DrawableId attackView;
	public Point attackFrames;
	public boolean forcePlayAnim;
	
	public DrawableId shadow;
	public Point shadowOffset;

	public int spawnPower;

	public DataRef explosion;
}
