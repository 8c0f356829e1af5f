/*
 * Scales the upgradable data's fire rate by the chosen level's multiplier and shows the result as
 * a plain integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeFireRate extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The product is truncated: fire rate 7 with multiplier 0.8 gives 5.6, stored as 5.
            upd.fireRate = (int) ((float) upd.fireRate * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.fireRate);
	}

}
