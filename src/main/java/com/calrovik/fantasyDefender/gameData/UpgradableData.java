/*
 * Shared stat bag filled by the getData methods; fields an item does not set stay zero or null.
 */
package com.calrovik.fantasyDefender.gameData;

public class UpgradableData
{
	public DrawableId view;
	public DataRef bullet;
	
	public int hp;
	public int healHp;
	public int shieldHp;
	
	public float duration;
	public int damage;
	public int fireRate;
	public int count;
	public int radius;
	
	public int energy;
}
