/*
 * Makes the player base invulnerable for the upgraded duration and plays the ability's use sound.
 * The ability data must be an AbilityDefenceData, or the cast throws.
 */
package com.calrovik.fantasyDefender.world;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.AbilityDefenceData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class Ability_Defence implements IAbilityApplier {
	
	@Override
	public void apply(GameWorld world, AbilityData data, UpgradableData params) {
		PlayerBase base = world.getBase();
		base.setInvulnerable(params.duration);
		
		AbilityDefenceData _data = (AbilityDefenceData)data;
		Sounds.playSound(_data.useSound, false);
	}

}
