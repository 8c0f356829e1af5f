/*
 * Achievement condition that names a single unit type in typeName.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

public class AKillUnitType extends ACondition
{
	public String typeName;
	
	public AKillUnitType()
	{
	}
}
