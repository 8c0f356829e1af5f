/*
 * Plain record of a level's gold and silver reward and base amounts.
 */
package com.calrovik.fantasyDefender.gameData;

public class LevelRewardData
{
	public int gold;
	public int silver;
	public int baseGold;
	public int baseSilver;
	public int minBasePercent;
}
