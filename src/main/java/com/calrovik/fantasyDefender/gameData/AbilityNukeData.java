/*
 * getData puts only the private damage into a new UpgradableData and ignores the extra-upgrade
 * argument; specialFx links to another data item.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public class AbilityNukeData extends AbilityData implements IUpgradableItem {
	private int damage;
	public DataRef specialFx;

	@Override
	public UpgradableData getData(ExtraUpgrade ex) {
		UpgradableData uData = new UpgradableData();
		uData.damage = damage;

		return uData;
	}
}
