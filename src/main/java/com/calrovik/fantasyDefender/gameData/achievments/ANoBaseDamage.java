/*
 * Achievement condition adding no fields beyond its inherited levels.
 */
package com.calrovik.fantasyDefender.gameData.achievments;

public class ANoBaseDamage extends ACondition
{
	public ANoBaseDamage()
	{
	}
}
