/*
 * Mine field description whose getData copies its private damage and count into a new
 * UpgradableData, ignoring the extra argument.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public class MineFieldData extends NamedData implements IUpgradableItem
{	
	public DrawableId view;
	public Point frames;
	public DataRef explosion;
	
	private int damage;
	private int count;
	
	@Override
	public UpgradableData getData(ExtraUpgrade extra)
	{
		// A new object per call, so callers can change it without touching this data.
		UpgradableData res = new UpgradableData();
		res.damage = damage;
		res.count = count;
		return res;
	}
}
