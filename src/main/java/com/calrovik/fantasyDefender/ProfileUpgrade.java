/*
 * Plain record pairing an upgrade name with its level.
 */
package com.calrovik.fantasyDefender;

public class ProfileUpgrade
{
	public String name;
	public int level;
}
