/*
 * Base for achievement condition checkers: restore binds the condition data and the owning
 * ProfileAchievment, and each subclass reacts to game events by calling the parent's
 * incrementCounter. Call restore before any event method, because subclasses use both fields.
 */
package com.calrovik.fantasyDefender.achievments;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.achievments.ACondition;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;

public abstract class AchievmentCheck {
	protected ACondition _data;
	protected ProfileAchievment _parent;
	
	public final void restore(ACondition data, ProfileAchievment parent) {
		_data = data;
		_parent = parent;
	}
	
	public abstract void onEnemyKilled(EnemyData data);
	public abstract void onItemUpgraded(UpgradeData data, int newLevel);
	public abstract void onMissionEnded();

	public abstract void onAbilityUsed(AbilityData data);
}
