/*
 * Lets an item build its stats, given the extra upgrade bonuses.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.gameData.upgrades.ExtraUpgrade;

public interface IUpgradableItem
{
	public UpgradableData getData(ExtraUpgrade extra);
}
