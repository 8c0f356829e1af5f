/*
 * Weapon description with one or two shoot points and base stats; getData copies damage, fire rate
 * and bullet type into a new UpgradableData.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

public final class WeaponData
{
	public boolean builtin = false;
	public DrawableId view;
	public DrawableId shadow;
	public SoundId shotSound;
	
	public Point pivotPoint;	
	public Point frames;
	
	public Point placePoint;
	private Point shootPoint;
	private Point shootPoint2;	//alternative shoot point

	private int fireRate;
	
	private DataRef bulletType;
	private int damage;			//base damage of bullet

	public boolean piercing;

	public int turnSpeed;
	public float bulletSpeed;
	
	
	public WeaponData()
	{
	}
	
	public int getNumShootPoints()
	{
		return shootPoint2 != null ? 2 : 1;
	}
	
	public Point getShootPoint(int index)
	{
		// Index 0 gives the first point and 1 the second; any other index falls back to the first,
		// and with no second point index 1 returns null.
		return index == 0 ? shootPoint : (index == 1 ? shootPoint2 : shootPoint);
	}
	
	public UpgradableData getData()
	{
		UpgradableData res = new UpgradableData();
		res.damage = damage;
		res.fireRate = fireRate;
		res.bullet = bulletType;
		return res;
	}
}
