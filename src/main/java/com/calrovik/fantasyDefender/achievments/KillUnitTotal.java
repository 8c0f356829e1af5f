/*
 * Counts every enemy kill toward its achievement, whatever the enemy type, and ignores upgrades,
 * ability uses and mission ends. The parent's incrementCounter stops counting once all levels are
 * opened.
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;

public class KillUnitTotal extends AchievmentCheck {

	@Override
	public void onEnemyKilled(EnemyData data) {
		_parent.incrementCounter();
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
