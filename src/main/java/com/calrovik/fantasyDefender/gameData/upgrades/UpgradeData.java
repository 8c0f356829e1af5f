/*
 * Abstract base for every upgrade. It holds what the upgrade targets, its localized name and
 * description, its prerequisites and its icon. Pricing, level count, value display and the stat
 * change itself are left as abstract hooks. Callers apply an upgrade level through doChange, which
 * forwards to the protected change method.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.DataRef;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.NamedData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.utils.Localized;

public abstract class UpgradeData extends NamedData {

    public static final int MAX_LEVEL = 1000;

    public DataRef object;

    @Localized
    public String locName;
    
    @Localized
    public String locDesc;
    
    public boolean openItem;
    public OpenPrerequsite needOpen;
    public OpenPrerequsite[] needOpenAll;
    public int earlyGoldCost;
    public DrawableId icon;

    public abstract int getMaxLevel();
    public abstract int getCost(int level);
    public abstract String getMoneyType(int level);
    public abstract boolean isValueChange();
    public abstract String getValueStr(UpgradableData upd);
    /**
     * Gold maps to the gold text resource. Any other money type, including an unknown string, maps
     * to the silver text.
     */
    public int getMoneyTextId(int level) {
        String moneyType = getMoneyType(level);
        return moneyType.equals(GameData.MONEY_GOLD) ? R.string.g_gold : R.string.g_silver;
    }
    
    public String buttonName;
    
    /**
     * This is the public entry point for applying a level. UpgradeLevels overrides it to copy the
     * per-level view and bullet after the change has run.
     */
    public void doChange(int level, UpgradableData upd) {
        change(level, upd);
    }
    
    /**
     * Change upgradable data.
     */
    protected abstract void change(int level, UpgradableData upd);
}
