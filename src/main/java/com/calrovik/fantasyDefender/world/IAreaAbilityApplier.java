/*
 * Hooks for an area ability aimed with a TargetPointer: a per-enemy method plus separate before
 * and after hooks, all receiving the area ability data and upgraded values.
 */
package com.calrovik.fantasyDefender.world;

import com.calrovik.fantasyDefender.gameData.AreaAbilityData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;

public interface IAreaAbilityApplier
{

public void beforeApply(TargetPointer pointer, AreaAbilityData data, UpgradableData upg);

public void applyToEnemy(TargetPointer pointer, AreaAbilityData data, UpgradableData upg, Enemy enemy);

public void afterApply(TargetPointer pointer, AreaAbilityData data, UpgradableData upg);

}
