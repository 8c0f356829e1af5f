/*
 * Shield description whose getData reports shield hit points, restore amount and restore time in a
 * new UpgradableData, ignoring the extra upgrades.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public class TurretShieldData extends NamedData implements IUpgradableItem
{
	public int shieldHp;
	public int minWidth;
	public int defaultWidth;
	
	public Point frames;
	public float animFps;
	
	public SoundId shieldHitSound;
	
	private int shieldRestoreHp;
	private float shieldRestoreTime;
	
	@Override
	public UpgradableData getData(ExtraUpgrade extra)
	{
		UpgradableData res = new UpgradableData();
		res.shieldHp = shieldHp;
		// Restore values travel in the generic healHp and duration slots.
		res.healHp = shieldRestoreHp;
		res.duration = shieldRestoreTime;
		return res;
	}
}
