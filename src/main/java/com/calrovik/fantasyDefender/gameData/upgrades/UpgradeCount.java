/*
 * Scales the upgradable data's count by the chosen level's multiplier and shows the count as a
 * plain integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeCount extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The float product is truncated toward zero: a count of 5 with multiplier 1.5 gives
            // 7.5, stored as 7.
            upd.count = (int) ((float) upd.count * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.count);
	}

}
