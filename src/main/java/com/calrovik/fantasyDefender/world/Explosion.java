/*
 * Plays a one-off animated effect at a point, with random rotation, the configured scale and a
 * sound, and removes itself once the animation stops playing. When it is added to a world, it also
 * stamps the configured crate bitmap onto the world's land fx layer.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Point;
import android.graphics.PointF;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.ExplosionData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;

public class Explosion extends GameObject {
	
	private ExplosionData _data;
	
	public Explosion(ExplosionData data, Point pos) throws Exception {
		
		super(GameWorld.UPDATE_DYNAMIC);
		
		_data = data;
		
		setView(new AnimatedRenderer(
			data.view, data.frames.x, data.frames.y),
			GameWorld.RENDER_BULLETS);

		setPosition(pos.x, pos.y, true);
		
		setScale(new PointF(data.scale, data.scale));
		
		// The random rotation from 0 to 359 degrees keeps repeated effects from looking identical.
		setRotation(Globals.randomInt(0, 359));
		
		AnimatedRenderer view = getView();
		
		view.gotoAndPlay(_data.fps > 0 ? _data.fps : AnimatedRenderer.DEFAULT_FPS, 0, false);

		Sounds.playSound(data.sound, false);
	}

	public void onUpdate(float dt) {
		super.onUpdate(dt);
		
		AnimatedRenderer view = getView();
		
		// Removal depends on the animation finishing.
		if (!view.isPlaying()) {
			this.getWorld().killObject(this);
		}
	}
	
	protected void onWorldChanged() {
		// This runs on each world change, but stamps only when the effect is entering a world,
		// with its own random rotation.
		if (getWorld() != null && _data.crate != null) {
			LandFxLayer fxLayer = getWorld().getFxLayer();
			fxLayer.drawBitmap(getPositionInt(), _data.crate, _data.crateScale, Globals.randomFloat(0, 359));
		}
	}
}
