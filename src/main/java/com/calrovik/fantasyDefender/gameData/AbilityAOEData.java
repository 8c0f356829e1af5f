/*
 * Area damage data; getData copies damage and the inherited radius into a new UpgradableData and
 * ignores the extra-upgrade argument.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public class AbilityAOEData extends AreaAbilityData implements IUpgradableItem {
	public int damage;
	public DataRef specialFx;
	
	@Override
	public UpgradableData getData(ExtraUpgrade ex) {
		UpgradableData uData = new UpgradableData();
		
		uData.damage = damage;
		uData.radius = radius;
		
		return uData;
	}
}
