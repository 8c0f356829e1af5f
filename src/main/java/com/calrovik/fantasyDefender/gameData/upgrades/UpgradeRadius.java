/*
 * Scales the upgradable data's radius by the chosen level's multiplier and shows it as a plain
 * integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeRadius extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The product is truncated: radius 100 with multiplier 1.15 gives 115.0, stored as
            // 115.
            upd.radius = (int) ((float) upd.radius * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.radius);
	}

}
