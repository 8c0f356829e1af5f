/*
 * Achievement condition tied to the ability named by abilityName.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

public class AUseAbility extends ACondition
{
	public String abilityName;
	
	public AUseAbility()
	{
	}
}
