/*
 * Achievement condition adding no fields beyond its inherited levels.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

public class AWinMissions extends ACondition
{	
	public AWinMissions()
	{
	}
}
