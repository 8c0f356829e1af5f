/*
 * Counts kills of one enemy type: a kill adds one only when the enemy's name equals the
 * AKillUnitType condition's typeName exactly (case-sensitive).
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.achievments.AKillUnitType;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;

public class KillUnitType extends AchievmentCheck {
	@Override
	public void onEnemyKilled(EnemyData data) {
		// The cast relies on ProfileAchievment choosing this class from the condition class name,
		// so AKillUnitType data always reaches KillUnitType.
		AKillUnitType aData = (AKillUnitType)_data; 
		if (data.name.equals(aData.typeName)) {
			_parent.incrementCounter();
		}
	}

	@Override
	public void onItemUpgraded(UpgradeData data, int newLevel) {
		
	}

	@Override
	public void onMissionEnded() {
		
	}

	@Override
	public void onAbilityUsed(AbilityData data) {
		
	}
}
