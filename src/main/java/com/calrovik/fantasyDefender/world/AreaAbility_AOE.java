/*
 * Implements the area-of-effect ability through the three-step area applier. beforeApply does
 * nothing. applyToEnemy deals the upgraded damage to each enemy it is handed. afterApply spawns
 * the optional explosion at the pointer position with a screen shake, then plays the use sound.
 */
package com.calrovik.fantasyDefender.world;

import android.util.Log;

import com.calrovik.fantasyDefender.gameData.AbilityAOEData;
import com.calrovik.fantasyDefender.gameData.AreaAbilityData;
import com.calrovik.fantasyDefender.gameData.ExplosionData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.render.FXScreenShake;

public class AreaAbility_AOE implements IAreaAbilityApplier {

	@Override
	public void beforeApply(TargetPointer pointer, AreaAbilityData data, UpgradableData params) {
	}

	@Override
	public void applyToEnemy(TargetPointer pointer, AreaAbilityData data, UpgradableData params, Enemy object) {
		object.doDamage(params.damage, false);
	}

	@Override
	public void afterApply(TargetPointer pointer, AreaAbilityData data, UpgradableData params) {
		AbilityAOEData _data = (AbilityAOEData)data;
		// Any error while fetching or spawning the effect is logged and swallowed, so the use
		// sound below still plays.
		if(_data.specialFx != null) {
			try {
				ExplosionData explData = (ExplosionData)_data.specialFx.get();
				if(explData != null) {
					Explosion expl = new Explosion(explData, pointer.getPositionInt());
					pointer.getWorld().addObject(expl);
					
					pointer.getWorld().addPostFx(new FXScreenShake(50, 130, 0.8f));
				}
			}
			catch(Exception e) {
				Log.e("AreaAbility_AOE", "Error spawning explosion", e);
			}
		}
		
		Sounds.playSound(_data.useSound, false);
	}

}
