/*
 * Area ability data; getData copies duration and the inherited radius into a new UpgradableData
 * and ignores the extra-upgrade argument.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public class AbilityStunData extends AreaAbilityData implements IUpgradableItem {
	public float duration;
	public DataRef specialFx;


	@Override
	public UpgradableData getData(ExtraUpgrade ex) {
		UpgradableData uData = new UpgradableData();
		uData.duration = duration;
		uData.radius = radius;

		return uData;
	}
}
