/*
 * Holds a level's background, mixed wave/message/tutorial entries and reward.
 */
package com.calrovik.fantasyDefender.gameData;

public class LevelData
{
	public DrawableId background;
	public IWaveData[] waves;
	public LevelRewardData reward;
	public int maxVisible;
}
