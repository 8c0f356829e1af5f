/*
 * Applies the nuke ability across the whole play field. If the data names a special effect, it
 * spawns that explosion at the centre of the game rectangle and adds screen shake and screen light
 * effects. It then plays the use sound and damages every Enemy among the collision-receiver
 * objects by the upgraded damage. If fetching or spawning the explosion fails, the error is only
 * logged, so the sound and damage still happen.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.calrovik.fantasyDefender.gameData.AbilityData;
import com.calrovik.fantasyDefender.gameData.AbilityNukeData;
import com.calrovik.fantasyDefender.gameData.ExplosionData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.render.FXScreenLight;
import com.calrovik.fantasyDefender.render.FXScreenShake;

public class Ability_Nuke implements IAbilityApplier {

	@Override
	public void apply(GameWorld world, AbilityData data, UpgradableData params) {
		AbilityNukeData _data = (AbilityNukeData)data;
		
		if(_data.specialFx != null) {
			try {
				ExplosionData explData = (ExplosionData)_data.specialFx.get();
				if(explData != null) {
					Rect rect = world.getGameRect();
					Explosion expl = new Explosion(explData, new Point(rect.centerX(), rect.centerY()));
					world.addObject(expl);
					
					world.addPostFx(new FXScreenShake(50, 100, 1.0f));
					world.addPostFx(new FXScreenLight(1.0f, 3.0f));
				}
			}
			catch(Exception e) {
				// The log tag names the AOE class, not this one.
				Log.e("AreaAbility_AOE", "Error spawning explosion", e);
			}
		}
		
		Sounds.playSound(_data.useSound, false);
		
		// Copied into a final local so the anonymous visitor can capture it.
		final int damage = params.damage;
		
		world.iterateByObjects(GameWorld.UPDATE_COL_RECIEVER, new GameWorld.IObjectVisitor() {
			@Override
			public boolean process(GameObject object) {
				// Collision receivers also include player-side objects such as base buildings and
				// the shield, so only Enemy instances are damaged.
				if(object instanceof Enemy) {
					Enemy e = (Enemy)object;
					e.doDamage(damage, false);
				}
				return true;
			}
		});
	}

}
