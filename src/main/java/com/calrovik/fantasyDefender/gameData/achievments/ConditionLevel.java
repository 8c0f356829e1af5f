/*
 * One achievement tier: a required count, bonuses to damage, energy, base hp and silver, rewards,
 * and a localized description.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

import com.calrovik.fantasyDefender.utils.Localized;

public class ConditionLevel
{
	public String weaponType;
	public int count;
	public int addDamage;
	public int addEnergy;
	public int addBaseHp;
	public int addSilver;
	
	public int rewardSilver;
	public int rewardGold;
	@Localized
	public String locDesc;

	public ConditionLevel()
	{
	}
}
