/*
 * Multiplies the upgradable data's duration by the chosen level's multiplier and shows it with two
 * decimals.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeDuration extends UpgradeLevels {

	@Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The compound assignment keeps the fractional part. The "%.2f" format only accepts a
            // floating-point duration.
            upd.duration *= lvl.multiplier;
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%.2f", upd.duration);
	}
}
