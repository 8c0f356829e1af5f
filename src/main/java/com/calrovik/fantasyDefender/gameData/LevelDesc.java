/*
 * Plain record pairing a level name with a power multiplier.
 */
package com.calrovik.fantasyDefender.gameData;

public class LevelDesc
{
	public String name;
	public float powerMult;
}
