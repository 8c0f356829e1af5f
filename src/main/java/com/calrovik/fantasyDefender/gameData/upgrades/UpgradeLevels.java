/*
 * Base for upgrades with an array of 1-based levels. Price, currency and multiplier all come from
 * the chosen entry. Subclasses supply change, which reads the multiplier through _getLevel.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;

public abstract class UpgradeLevels extends UpgradeData {
	public UpgradeLevel[] levels;
	
	@Override
	public int getMaxLevel() {
	    return levels != null ? levels.length : 0;
	}
	
	/**
	 * Level 0, a negative level or a null array gives null, so change does nothing. A level past
	 * the end is clamped to the last entry: with 3 levels, level 5 returns levels[2].
	 */
	protected UpgradeLevel _getLevel(int level) {
        if (levels != null && level > 0) {
            return level > levels.length ? levels[levels.length-1] : levels[level-1];
        }
        return null;
	}

    @Override
    public int getCost(int level) {
        // Unlike _getLevel, a level above the array length fails this check and costs 0.
        if (levels != null && level > 0 && level <= levels.length) {
            return level > levels.length ? levels[levels.length-1].cost : levels[level-1].cost;
        }
        return 0;
    }

    @Override
    public String getMoneyType(int level) {
        // Out-of-range levels fall back to silver.
        if (levels != null && level > 0 && level <= levels.length) {
            return level > levels.length ? levels[levels.length-1].money : levels[level-1].money;
        }
        return GameData.MONEY_SILVER;
    }
    
    @Override
    public void doChange(int level, UpgradableData upd) {
        // The stat change runs first. Only non-null view and bullet values then overwrite the
        // target's current ones.
        change(level, upd);
        UpgradeLevel lvl = _getLevel(level);
        if (lvl != null) {
            if (lvl.view != null) {
                upd.view = lvl.view;
            }
            if (lvl.bullet != null) {
                upd.bullet = lvl.bullet;
            }
        }
    }
}
