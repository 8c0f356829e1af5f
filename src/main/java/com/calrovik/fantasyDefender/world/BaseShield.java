/*
 * A player-side shield placed at the base's shield x, scaled by the resolution factor, and centred
 * vertically on screen, with a looping animation. Each collision plays the shield hit sound and
 * adds a hit sparkle where the colliding object is. The sparkle is rotated opposite to that
 * object's heading.
 */
package com.calrovik.fantasyDefender.world;

import com.calrovik.fantasyDefender.gameData.BaseData;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class BaseShield extends GameObject {
	private BaseData _data;
	
	public BaseShield(BaseData data) throws Exception {
		super(GameWorld.UPDATE_STATIC | GameWorld.UPDATE_COL_RECIEVER);
		
		_data = data;
		
		setView(new AnimatedRenderer(new DrawableId("base_shield"), data.shieldFrames.x, data.shieldFrames.y), GameWorld.RENDER_PLAYER);
		
		((AnimatedRenderer)getView()).gotoAndPlay(data.shieldAnimFps, 0, true);
		
		setPosition((int)(PlayerBase.SHIELD_X * BitmapList.g_resScale.x), BitmapList.g_screenSize.y / 2, true);
	}
	
	@Override
	public int getSide() {
		return GameWorld.SIDE_PLAYER;
	}
	
	@Override
	public void onCollision(GameObject object) {
		// This reacts to every colliding object; the shield does not filter by side or type here.
		Sounds.playSound(_data.shieldHitSound, false);
		HitSparkle sparkle = new HitSparkle();
		sparkle.setPosition(object.getPosition(), true);
		sparkle.setRotation(MathUtils.oppositeAngleDeg(object.getRotation()));
		
		getWorld().addObject(sparkle);
	}
}
