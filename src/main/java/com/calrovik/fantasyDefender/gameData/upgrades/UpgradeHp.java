/*
 * Scales the upgradable data's hit points by the chosen level's multiplier and shows them as a
 * plain integer.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeHp extends UpgradeLevels {

    @Override
    protected void change(int level, UpgradableData upd) {
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            // The product is truncated: hp 33 with multiplier 1.1 gives 36.3, stored as 36.
            upd.hp = (int) ((float) upd.hp * lvl.multiplier);
        }
    }

	@Override
	public boolean isValueChange() {
		return true;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
        return String.format("%d", upd.hp);
	}

}
