/*
 * A base building with a weapon, driven by a BaseTurretAI through the IAIObject interface. Each
 * update runs the building update, then the weapon update, then the controller. On non-UI layers
 * the weapon is drawn over the building. Movement calls do nothing because the turret is fixed, so
 * aiming only rotates the weapon. Destroying the turret drops the controller and weapon, and each
 * method that uses them checks for null first.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;

import com.calrovik.fantasyDefender.ai.AIController;
import com.calrovik.fantasyDefender.ai.BaseTurretAI;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.gameData.BaseTurretData;
import com.calrovik.fantasyDefender.gameData.BuildingData;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class BaseTurret extends BaseBuilding implements IAIObject {
	private AIController _controller;
	private Weapon _weapon;
	
	public BaseTurret(PlayerBase base, BuildingData data, int hp) throws Exception {
		super(base, data, hp);
		
		BaseTurretData turretData = (BaseTurretData)_data;
		_controller = new BaseTurretAI();
		_weapon = new Weapon(turretData.weapon, _changedData, this, null, false);
		
		_controller.bind(this);
	}
	
	@Override
	public void debugDraw(Canvas canvas) {
		super.debugDraw(canvas);
		if(_weapon != null) {
			_weapon.debugDraw(canvas);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas, int layer) {
		// The UI layer draws only the life bar. Other layers draw the building, then the weapon on
		// top.
		if(layer != GameWorld.RENDER_UI) {
			super.onDraw(canvas, layer);
			if(_weapon != null) {
				_weapon.draw(canvas, layer, getFilter());
			}
		}
		else {
			drawLifeBar(canvas);
		}
	}
	
	@Override
	public void onUpdate(float dt) {
		super.onUpdate(dt);
		
		if(_weapon != null) {
			_weapon.update(dt);
		}
		
		if(_controller != null) {
			_controller.control(dt);
		}
	}
	
	@Override
	public void setSpeed(float speedK, boolean instant) {
	}

	@Override
	public void setMoveDir(float angleDeg, boolean instant) {
	}
	
	@Override
	public void setMoveDir(PointF dir, boolean instant) {
	}


	/**
	 * Gets the angle from the weapon to the target using acos of the normalised x, negated when
	 * the target lies above (y < 0). It then subtracts the turret's rotation so the weapon gets an
	 * angle relative to the building. Example: a target straight below gives dir (0, 1), which is
	 * 90°.
	 */
	@Override
	public void targetToPos(PointF target, boolean instant) {
		if(_weapon != null && _weapon.canRotate()) {
			Point p = _weapon.getPosition();
			PointF dir = MathUtils.getNormalized(new PointF(target.x - p.x, target.y - p.y));
			float a = MathUtils.rad2deg((float)Math.acos(dir.x));
			if(dir.y < 0) a = -a;
			
			a -= getRotation();
	
			_weapon.setDir(a, instant);
		}
	}


	@Override
	public void targetToZero(boolean instant) {
		if(_weapon != null && _weapon.canRotate()) {
			_weapon.setDir(0, instant);
		}
	}

	@Override
	public void enableMove(boolean e) {
	}

	@Override
	public boolean tryShoot() {
		return _weapon != null && _weapon.tryShoot();
	}

	@Override
	public boolean isRotating() {
		return false;
	}

	/**
	 * Weapon rotation counts as targeting, while isRotating stays false because the body never
	 * turns.
	 */
	@Override
	public boolean isTargeting() {
		return _weapon != null && _weapon.isRotating();
	}

	@Override
	public boolean isMoveEnabled() {
		return true;
	}

	@Override
	public boolean isMoving() {
		return false;
	}

	@Override
	public float getSpeedK() {
		return 0;
	}

	@Override
	public boolean canShoot() {
		return _weapon != null && _weapon.canShoot();
	}
	
	@Override
	public void destroy(boolean force) {
		super.destroy(force);
		_controller = null;
		_weapon = null;
	}

}
