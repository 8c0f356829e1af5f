/*
 * One purchasable step: its price and currency, a stat multiplier, and an optional bullet and view
 * that replace the target's own when set.
 */
package com.calrovik.fantasyDefender.gameData.upgrades;

import com.calrovik.fantasyDefender.gameData.DataRef;
import com.calrovik.fantasyDefender.gameData.DrawableId;

public class UpgradeLevel {
    public int cost;
    public String money;
    public float multiplier;
    public DataRef bullet;
    public DrawableId view;

}
