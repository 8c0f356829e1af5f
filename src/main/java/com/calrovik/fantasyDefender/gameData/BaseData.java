/*
 * getData adds the extra-upgrade bonuses to the stored hp and energy and sets duration to 1.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public class BaseData extends NamedData implements IUpgradableItem {

	private int hp;
	
	private int energy;
	public int energyRestoreAmount;
	public int energyRestoreCost;
	
	public Point shieldFrames; // animation rows and columns
	public float shieldAnimFps;
	public SoundId shieldHitSound;
	
	@Override
	public UpgradableData getData(ExtraUpgrade ex) {
		UpgradableData data = new UpgradableData();

		// For example hp 100 with extraBaseHp 20 gives 120; ex must not be null here.
		data.hp = this.hp + ex.extraBaseHp;
		data.energy = this.energy + ex.extraEnergy;
		data.duration = 1;
		return data;
	}

}
