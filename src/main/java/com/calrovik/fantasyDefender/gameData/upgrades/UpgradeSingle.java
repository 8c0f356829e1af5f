/*
 * One-level upgrade whose price and currency are fixed fields. The same values are returned
 * whatever level is asked for.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

public abstract class UpgradeSingle extends UpgradeData {
    public int cost;
    public String money;

    @Override
    public int getCost(int level) {
        return cost;
    }

	@Override
	public String getMoneyType(int level) {
		return money;
	}
	
	@Override
	public int getMaxLevel() {
	    return 1;
	}
}
