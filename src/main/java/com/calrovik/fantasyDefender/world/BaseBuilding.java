/*
 * A player-side building that takes damage and passes each applied hit on to its PlayerBase. It
 * ignores hits while the base is invulnerable or the building is dead. The constructor fetches
 * upgraded stats from the current profile when the data is upgradable, sets hit points, and builds
 * a looping animated or single-frame view. It then derives a normalised pivot and places the
 * building at its mapped position. When life runs out, the dead sprite replaces the view and the
 * data's explosion is spawned.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.BuildingData;
import com.calrovik.fantasyDefender.gameData.IUpgradableItem;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;
import com.calrovik.fantasyDefender.render.StaticRenderer;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class BaseBuilding extends DamageableObject {
	protected PlayerBase _base;
	protected BuildingData _data;
	/**
	 * Upgraded stats from the current profile. It stays null when the data is not an
	 * IUpgradableItem.
	 */
	protected UpgradableData _changedData;
	
	public BaseBuilding(PlayerBase base, BuildingData data, int hp) throws Exception {
		super(GameWorld.UPDATE_STATIC | GameWorld.UPDATE_COL_RECIEVER);
		
		_base = base;
		_data = data;
		
		if(_data instanceof IUpgradableItem) {
			Profile p = Globals.profiles.getCurrent();
			_changedData = p.getUpgradedData((IUpgradableItem)_data);
		}
		
		setupHp(hp, 0);
		
		AnimatedRenderer buildingView;
		
		if(_data.frames != null) {
			buildingView = new AnimatedRenderer(_data.view, _data.frames.x, _data.frames.y);
			buildingView.gotoAndPlay(AnimatedRenderer.DEFAULT_FPS, 0, true);	
		}
		else {
			buildingView = new AnimatedRenderer(_data.view, 1, 1);
			buildingView.gotoAndStop(0);
		}
		
		
		setView(buildingView, GameWorld.RENDER_ENEMY_LAND | GameWorld.RENDER_UI);
		Point pivotPoint = MathUtils.mapGraphicPoint(_data.pivotPoint);
		// The pivot is stored as a fraction of the object's size. Example: a mapped pivot of (32,
		// 64) on a 64x128 object gives (0.5, 0.5).
		setPivotPoint(new PointF((float)pivotPoint.x / getWidth(), (float)pivotPoint.y / getHeight()));
		
		setPosition(MathUtils.mapGraphicPoint(_data.pos), true);
	}

	@Override
	public void onDraw(Canvas canvas, int layer) {
		if(layer == GameWorld.RENDER_UI) {
			drawLifeBar(canvas);
		}
	}
	
	@Override
	public int getSide() {
		return GameWorld.SIDE_PLAYER;
	}
	
	@Override
	public boolean isCollisionEnabled() {
		return isAlive() && super.isCollisionEnabled();
	}
	
	@Override
	protected void onLifeEnded() {
		destroy(true);
	}
	
	@Override
	protected boolean canDamage() {
		return isAlive() && !_base.isInvulnerable();
	}
	
	@Override
	protected void onDamageApplied(int damage) {
		_base.applyDamage(damage);
	}

	/**
	 * Without force, an already-dead building is left alone, so the dead view and explosion are
	 * not repeated. onLifeEnded passes true so they still apply after life has hit zero.
	 */
	public void destroy(boolean force) {
		if(isAlive() || force) {
			setHitPoints(0);
			setView(new StaticRenderer(_data.viewDead), getRenderFlags());
			spawnExplosion(_data.explosion);
		}
	}
}
