/*
 * Achievement condition tied to the upgrade named by upgName.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

public class ANumUpgrades extends ACondition
{
	public String upgName;
	
	public ANumUpgrades()
	{
	}
}
