/*
 * getData copies only the private duration into a new UpgradableData; the extra-upgrade argument
 * is not used.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public class AbilityDefenceData extends AbilityData implements IUpgradableItem {
	private float duration;

	@Override
	public UpgradableData getData(ExtraUpgrade ex) {
		UpgradableData uData = new UpgradableData();
		uData.duration = duration;

		return uData;
	}
}
