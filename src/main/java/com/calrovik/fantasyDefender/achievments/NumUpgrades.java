/*
 * Counts upgrades of one item: an onItemUpgraded call adds one when the upgrade's name equals the
 * ANumUpgrades condition's upgName, whatever newLevel is, so raising an item from level 2 to 3
 * counts once.
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.achievments.ANumUpgrades;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;

public class NumUpgrades extends AchievmentCheck {

	@Override
	public void onEnemyKilled(EnemyData data) {
		
	}

	@Override
	public void onItemUpgraded(UpgradeData data, int newLevel) {
		ANumUpgrades aData = (ANumUpgrades)_data;
		if (data.name.equals(aData.upgName)) {
			_parent.incrementCounter();
		}
	}

	@Override
	public void onMissionEnded() {
		
	}

	@Override
	public void onAbilityUsed(AbilityData data) {
		
	}
}
