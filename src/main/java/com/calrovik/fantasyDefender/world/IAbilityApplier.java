/*
 * Callback for abilities that act on the whole world, receiving the ability data and its upgraded
 * values.
 */
package com.calrovik.fantasyDefender.world;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;

public interface IAbilityApplier
{
  public void apply(GameWorld world, AbilityData data, UpgradableData upg);
}
