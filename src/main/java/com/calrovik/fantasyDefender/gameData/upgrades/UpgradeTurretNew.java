/*
 * Single-purchase upgrade that reports no value change, shows an empty value string and does
 * nothing to the upgradable data when applied.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class UpgradeTurretNew extends UpgradeSingle {

	@Override
	public boolean isValueChange() {
		return false;
	}

	@Override
	public String getValueStr(UpgradableData upd) {
		return "";
	}

    @Override
    protected void change(int level, UpgradableData upd) {

    }
}
