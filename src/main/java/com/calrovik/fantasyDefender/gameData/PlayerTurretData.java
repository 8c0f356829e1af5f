/*
 * Turret description whose getData starts from its weapon's base stats, adds a damage bonus chosen
 * by the turret's name, and attaches the turret's own view.
 */
package com.calrovik.fantasyDefender.gameData;

import android.graphics.Point;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;
import com.calrovik.fantasyDefender.utils.Localized;

public final class PlayerTurretData extends NamedData implements IUpgradableItem
{
	@Localized
	public String locName;
	
	public WeaponData weapon;
	public Point pivotPoint;
	public boolean showReload;
	
	private DrawableId view;

	@Override
	public UpgradableData getData(ExtraUpgrade extra)
	{
		UpgradableData res = weapon.getData();
		// Only the names turret1 and turret2 get a bonus; any other name keeps the weapon's base
		// damage.
		if (name.equals("turret1"))
			res.damage += extra.addDamage_turret1;
		else if (name.equals("turret2"))
			res.damage += extra.addDamage_turret2;
		res.view = view;
		return res;
	}
}
