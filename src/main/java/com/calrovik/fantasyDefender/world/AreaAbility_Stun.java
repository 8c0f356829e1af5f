/*
 * Implements the stun ability through the area applier. The use sound plays once in beforeApply.
 * applyToEnemy stuns each enemy for the upgraded duration and attaches the optional special
 * effect. afterApply does nothing.
 */
package com.calrovik.fantasyDefender.world;

import android.util.Log;

import com.calrovik.fantasyDefender.gameData.AbilityStunData;
import com.calrovik.fantasyDefender.gameData.AreaAbilityData;
import com.calrovik.fantasyDefender.gameData.ExplosionData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;

public class AreaAbility_Stun implements IAreaAbilityApplier {

	@Override
	public void beforeApply(TargetPointer pointer, AreaAbilityData data, UpgradableData params) {
		AbilityStunData _data = (AbilityStunData)data;
		Sounds.playSound(_data.useSound, false);
	}

	@Override
	public void applyToEnemy(TargetPointer pointer, AreaAbilityData data, UpgradableData params, Enemy object) {
		String res = object.getData().resistance;
		
		// Enemies whose resistance is "EMP" are left untouched. Putting the constant first means a
		// null resistance does not throw, and such enemies are stunned.
		if(!"EMP".equals(res)) {
			AbilityStunData _data = (AbilityStunData)data;
			if(_data.specialFx != null) {
				try {
					ExplosionData explData = (ExplosionData)_data.specialFx.get();
					object.applyStun(params.duration, explData);
				}
				catch(Exception e) {
					Log.e("AreaAbility_Stun", "Error spawning fx", e);
				}
			}
			else {
				object.applyStun(params.duration, null);
			}
		}
	}

	@Override
	public void afterApply(TargetPointer pointer, AreaAbilityData data, UpgradableData params) {
	}

}
