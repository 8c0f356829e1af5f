/*
 * Counts kills of any enemy whose name appears in the AKillUnitTypes condition's types list; other
 * events are ignored.
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.achievments.AKillUnitTypes;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;

public class KillUnitTypes extends AchievmentCheck {

	@Override
	public void onEnemyKilled(EnemyData data) {
		AKillUnitTypes aData = (AKillUnitTypes)_data;
		for (String s : aData.types) {
			if (s.equals(data.name)) {
				_parent.incrementCounter();
				// The break keeps one kill worth at most one, even if the list names the same type
				// twice.
				break;
			}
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
