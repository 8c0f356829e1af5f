/*
 * Achievement condition base holding its sequence of tiered levels.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

public class ACondition
{
	public ConditionLevel[] levels;
	
	public ACondition()
	{
	}
}
