/*
 * Counts won missions: at each mission end progress grows by one only if the global g_playerWin
 * flag is set, so lost missions leave the counter unchanged.
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;
import com.calrovik.fantasyDefender.world.GameWorld;

public class WinMissions extends AchievmentCheck {
	@Override
	public void onEnemyKilled(EnemyData data) {
		
	}

	@Override
	public void onItemUpgraded(UpgradeData data, int newLevel) {
	}

	@Override
	public void onMissionEnded() {
		if (GameWorld.globals.g_playerWin){
			_parent.incrementCounter();
		}
	}

	@Override
	public void onAbilityUsed(AbilityData data) {
		
	}
}
