/*
 * Counts uses of one ability: an onAbilityUsed call adds one when the ability's name equals the
 * AUseAbility condition's abilityName exactly, while kills, upgrades and mission ends are ignored.
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.achievments.AUseAbility;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;

public class UseAbility extends AchievmentCheck {

	@Override
	public void onEnemyKilled(EnemyData data) {
		
	}

	@Override
	public void onItemUpgraded(UpgradeData data, int newLevel) {
		
	}

	@Override
	public void onMissionEnded() {
		
	}

	@Override
	public void onAbilityUsed(AbilityData data) {
		AUseAbility aData = (AUseAbility)_data;
		if (data.name.equals(aData.abilityName)) {
			_parent.incrementCounter();
		}
	}
}
