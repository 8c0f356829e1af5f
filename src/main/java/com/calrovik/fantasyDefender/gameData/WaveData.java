/*
 * Wave entry with an enemy pattern, random enemy names, time and power.
 */
package com.calrovik.fantasyDefender.gameData;

public class WaveData implements IWaveData
{
	public String pattern;
	public String[] randomEnemies;
	public int fixedPlace = -1;

	public float time;
	
	public int power;
}
