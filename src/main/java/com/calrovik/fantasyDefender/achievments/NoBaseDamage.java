/*
 * Counts a mission end as progress only when the player won and total base damage stayed within
 * the allowed maximum; with 5 damage against a maximum of 5 it still counts, since the test uses
 * <=.
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;
import com.calrovik.fantasyDefender.world.GameWorld;

public class NoBaseDamage extends AchievmentCheck {
	@Override
	public void onEnemyKilled(EnemyData data) {
	}

	@Override
	public void onItemUpgraded(UpgradeData data, int newLevel) {
	}

	@Override
	public void onMissionEnded() {
		if (GameWorld.globals.g_playerWin && GameWorld.globals.g_baseTotalDamage <= GameWorld.globals.g_baseMaxDamage){
			_parent.incrementCounter();
		}
	}

	@Override
	public void onAbilityUsed(AbilityData data) {
		
	}
}
