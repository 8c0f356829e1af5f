/*
 * Scales the upgradable data's damage by the chosen level's multiplier and shows damage as a plain
 * integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeDamage extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The float product is truncated: damage 15 with multiplier 1.3 gives 19.5, stored as
            // 19.
            upd.damage = (int) ((float) upd.damage * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.damage);
	}

}
