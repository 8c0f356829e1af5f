/*
 * Achievement condition listing several unit type names in types.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

public class AKillUnitTypes extends ACondition
{
	public String[] types;
	
	public AKillUnitTypes()
	{
	}
}
