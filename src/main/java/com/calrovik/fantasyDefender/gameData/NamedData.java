package com.calrovik.fantasyDefender.gameData;

/**
 * Loadable data object with a name.
 */
public abstract class NamedData
{
	/**
	 * Name of the data object inside of the data resource.
	 */
	public String name;
}
