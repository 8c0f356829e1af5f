/*
 * Building data with a weapon; getData returns the weapon's own data and ignores the extra-upgrade
 * argument.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

final public class BaseTurretData extends BuildingData implements IUpgradableItem {

	public WeaponData weapon;
	
	@Override
	public UpgradableData getData(ExtraUpgrade ex) {
		return this.weapon.getData();
	}	
}
