package com.calrovik.fantasyDefender.gameData.achievments;

//custom condition for total kill

public class AKillUnitTotal extends ACondition
{	
	public AKillUnitTotal()
	{
	}
}
