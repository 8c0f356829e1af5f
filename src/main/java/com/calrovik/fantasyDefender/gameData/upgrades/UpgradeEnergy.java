/*
 * Scales the upgradable data's energy by the chosen level's multiplier and shows energy as a plain
 * integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeEnergy extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The product is truncated: energy 10 with multiplier 1.25 gives 12.5, stored as 12.
            upd.energy = (int) ((float) upd.energy * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.energy);
	}

}
