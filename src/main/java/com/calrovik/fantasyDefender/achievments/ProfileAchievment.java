/*
 * Tracks one achievement's progress in a player profile as a cumulative counter plus the index of
 * the next level to open. create or restore resolves the achievement data and builds the matching
 * AchievmentCheck by reflection, and the on* methods pass game events to that checker, which bumps
 * the counter. When canAdvance or isLevelCompleted reports true, advanceLevel grants the level's
 * rewards, opens it and saves the profile. save writes only name, counter and next level, so
 * restore can rebuild data and checker from the name.
 */
package com.calrovik.fantasyDefender.achievments;

import android.util.Log;

import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.AchievmentData;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.achievments.ConditionLevel;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;
import com.calrovik.fantasyDefender.world.GameWorld;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;

public class ProfileAchievment {
	private String _name;
	private int _counter;
	private int _nextLevel;
	
	private AchievmentCheck _condition;
	private AchievmentData _data;
	
	public void save(OutputStreamWriter ar) throws IOException {
		ar.write("\t\t<ProfileAchievment class=\"com.calrovik.fantasyDefender.achievments.ProfileAchievment\">\n");
		ar.write("\t\t\t<s__name>" + _name + "</s__name>\n");
		ar.write("\t\t\t<i__counter>" + _counter + "</i__counter>\n");
		ar.write("\t\t\t<i__nextLevel>" + _nextLevel + "</i__nextLevel>\n");
		ar.write("\t\t</ProfileAchievment>\n");		
	}

	public void create(AchievmentData aData) throws Exception {
		_name = aData.name;
		_data = aData;
		restore();
	}
	
	/**
	 * Looks the data up by name only when create has not already supplied it.
	 */
	public void restore() throws Exception {
		if (_data == null) {
			_data = (AchievmentData)GameData.getData(_name, GameData.T_ACHIEVMENT);			
		}
		
		// Checker class is named like the condition class without its leading letter
		String className = "com.calrovik.fantasyDefender.achievments." + _data.condition.getClass().getSimpleName().substring(1);
		try {
			// For a condition of class AKillUnitType this loads KillUnitType from this package,
			// which needs a public no-argument constructor.
			Class<?> clazz = Class.forName(className);
			Constructor<?> ctor = clazz.getConstructor();
			_condition = (AchievmentCheck)ctor.newInstance();
		} catch (Exception e) {
			Log.e("ProfileAchievment", "Cannot create checker class '" + className + "'", e);
			throw new Exception("Cannot create checker class '" + className + "'", e);
		}
		_condition.restore(_data.condition, this);
	}
	
	public int getCounter() { return _counter; }
	/**
	 * Increments are dropped once every level is opened.
	 */
	public void incrementCounter() { if (!isFullOpened()) { _counter++; } }
	public final int getNextLevelNumber() { return _nextLevel; }
	/**
	 * _nextLevel starts at 0, so this is -1 until the first advance.
	 */
	public final int getCurrentLevelNumber() { return _nextLevel - 1; }
	
	public final ConditionLevel getNextLevel() { return isFullOpened() ? null : _data.condition.levels[_nextLevel]; }
	
	/**
	 * With three levels, _nextLevel 3 means fully opened and getNextLevel returns null.
	 */
	public final boolean isFullOpened() { return _nextLevel >= _data.condition.levels.length; }
	public final boolean isLevelCompleted() { 
		ConditionLevel nextLevel = getNextLevel();
		// advanceLevel never resets the counter, so level counts are running totals: with counts
		// 10 and 25, a counter of 12 completes level 0 and 25 is then needed for level 1.
		return nextLevel != null && _counter >= nextLevel.count;
	}
	
	public final boolean advanceLevel(Profile user) {
		ConditionLevel level = getNextLevel();
		if (level == null) { return false; }
		
		// Gold and silver also go into the mission bonus globals when GameWorld.globals is set;
		// otherwise only the profile changes.
		if (level.rewardGold > 0) {
			user.changeGold(level.rewardGold);
			if (GameWorld.globals != null) {
				GameWorld.globals.g_goldBonusAdd += level.rewardGold;
			}
		}
		if (level.rewardSilver > 0) {
			user.changeSilver(level.rewardSilver);
			if (GameWorld.globals != null) {
				GameWorld.globals.g_silverBonusAdd += level.rewardSilver;
			}
		}

		if (level.addBaseHp > 0) {
			user.getExUpgrade().extraBaseHp += level.addBaseHp;
		}
		if (level.addEnergy > 0) {
			user.getExUpgrade().extraEnergy += level.addEnergy;
		}
		if (level.addSilver > 0) {
			user.getExUpgrade().extraSilver += level.addSilver;
		}
		// Damage bonuses apply only to weaponType turret1 or turret2; any other type grants
		// nothing.
		if (level.addDamage > 0 && level.weaponType != null) {
			if (level.weaponType.equals("turret1")) {
				user.getExUpgrade().addDamage_turret1 += level.addDamage;
			} else if (level.weaponType.equals("turret2")) {
				user.getExUpgrade().addDamage_turret2 += level.addDamage;
			}
		}
		
		// Only one level opens per call, so a counter already past several level counts needs
		// repeated calls.
		_nextLevel++;
		user.save();

		// The contains check lists the name once even when several levels open in one mission.
		if (GameWorld.globals != null && !GameWorld.globals.g_missionAchievments.contains(_data.name)) {
			GameWorld.globals.g_missionAchievments.add(_data.name);
		}
		return true;
	}
	
	public final boolean canAdvance(Profile user) {
		ConditionLevel nextLevel = getNextLevel();
		return nextLevel != null && nextLevel.count <= _counter; 
	}
	
	/**
	 * Each forwarder skips the checker once all levels are opened.
	 */
	public void onAbilityUsed(AbilityData data) {
		if (!isFullOpened()) {
			_condition.onAbilityUsed(data);
		}
	}

	public void onItemUpgraded(UpgradeData data, int newLevel) {
		if (!isFullOpened()) {
			_condition.onItemUpgraded(data, newLevel);
		}
	}

	public void onMissionEnded() {
		if (!isFullOpened()) {
			_condition.onMissionEnded();
		}
	}

	public void onEnemyKilled(EnemyData data) {
		if (!isFullOpened()) {
			_condition.onEnemyKilled(data);
		}
	}

	public AchievmentData getData() {
		return _data;
	}
	
	public ConditionLevel getMaxLevel() {
		return (_data.condition.levels != null && _data.condition.levels.length > 0 ? _data.condition.levels[_data.condition.levels.length - 1] : null);
	}
	
	public String getName() { return _name; }
}
