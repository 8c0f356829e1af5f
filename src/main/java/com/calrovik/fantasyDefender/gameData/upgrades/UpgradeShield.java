/*
 * Scales the upgradable data's shield hit points by the chosen level's multiplier and shows them
 * as a plain integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeShield extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The product is truncated: shield 20 with multiplier 1.33 gives 26.6, stored as 26.
            upd.shieldHp = (int) ((float) upd.shieldHp * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.shieldHp);
	}
}
