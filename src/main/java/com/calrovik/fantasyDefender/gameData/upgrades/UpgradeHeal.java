/*
 * Scales the upgradable data's heal amount by the chosen level's multiplier and shows it as a
 * plain integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeHeal extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The product is truncated: heal 9 with multiplier 1.5 gives 13.5, stored as 13.
            upd.healHp = (int) ((float) upd.healHp * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.healHp);
	}

}
