/*
 * Runs one enemy unit: it builds the unit's renderers, shadow and weapons, and scales hp and armor
 * by the current profile's difficulty. `start()` then creates and binds the AI controller named in
 * the data, which steers the unit each frame through `setSpeed`, `setMoveDir`, `targetToPos` and
 * `tryShoot`. `onUpdate` counts down any stun, runs the weapons and controller, then advances the
 * speed and heading envelopes and moves the unit inside the world's moving rect. Killing the unit
 * pays silver, updates the shared enemy and kill counters in `GameWorld.globals` and dispatches
 * `EVENT_ENEMY_KILLED`. Until `start()` runs, `_controller` is null and `onUpdate` skips AI
 * control.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.FloatMath;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.ai.AIController;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.MedAirCombat;
import com.calrovik.fantasyDefender.gameData.DifficultyData;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.EnemyData;
import com.calrovik.fantasyDefender.gameData.ExplosionData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;
import com.calrovik.fantasyDefender.render.StaticRenderer;
import com.calrovik.fantasyDefender.utils.EnvelopeAngle;
import com.calrovik.fantasyDefender.utils.EnvelopeF;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class Enemy extends DamageableObject implements IAIObject {
	
	// fields
	
	private EnemyData _data;
	
	/**
	 * Null until start(); onUpdate checks for null before calling it.
	 */
	private AIController _controller;
	
	private AnimatedRenderer _moveView;
	private AnimatedRenderer _attackView;
	private int _layer;
	
	private int _width;
	private int _height;
	
	/**
	 * Stays null unless the trace type is Jeep or Tank and its bitmap loads.
	 */
	private WheelTrail[] _trails;
	
	/**
	 * Set when any weapon can rotate; when false, isTargeting always returns false.
	 */
	private boolean _canWeaponRotate;
	
	private Weapon[] _weapons;
	
	/**
	 * Remaining stun time; onUpdate subtracts dt and treats the unit as stunned while the value is
	 * positive.
	 */
	private float _stunDuration = 0;
	
	private StunFx _stunEffect;
	
	/**
	 * Current speed and heading; both are set with a target and a rate, where rate 0 is used for
	 * instant changes, and they advance in onUpdate through timePass.
	 */
	private EnvelopeF _speed = new EnvelopeF();
	private EnvelopeAngle _angle = new EnvelopeAngle();
	
	/**
	 * When false, setSpeed does nothing, but setSpeedInstant still changes speed.
	 */
	private boolean _moveEnabled = true;
	

	// ctor
	
	public Enemy(EnemyData data) {
		
		super(GameWorld.UPDATE_STATIC | GameWorld.UPDATE_COL_RECIEVER);
		
		_data = data;
		
		_attackView = null;
		
		_moveView = null;
		// The move view exists only for a valid view; with forcePlayAnim it plays at full fps,
		// otherwise it starts at speed 0 and onUpdate drives its play speed from movement.
		if (_data.view != null && _data.view.isValid()) {
			if (_data.frames != null) {
				_moveView = new AnimatedRenderer(_data.view, _data.frames.x, _data.frames.y);
				_moveView.gotoAndPlay(_data.forcePlayAnim ? _getFPS() : 0, 0, true);					
			} else {
				_moveView = new AnimatedRenderer(_data.view, 1, 1);
				_moveView.gotoAndStop(0);
			}
			_width = _moveView.getBitmapWidth();
			_height = _moveView.getBitmapHeight();
		}
			
		if (_data.attackView != null && _data.attackView.isValid()) {
			if (_data.attackFrames != null) {
				_attackView = new AnimatedRenderer(_data.attackView, _data.attackFrames.x, _data.attackFrames.y);
				_attackView.gotoAndPlay(_data.forcePlayAnim ? _getFPS() : 0, 0, true);
			} else {
				_attackView = new AnimatedRenderer(_data.attackView, 1, 1);
				_attackView.gotoAndStop(0);
			}
		}
		
		// land layer by default, air layer for flying enemies
		_layer = GameWorld.RENDER_ENEMY_LAND;
		// Any layer value other than "Air" keeps the land render layer.
		if ("Air".equals(_data.layer)) {
			_layer = GameWorld.RENDER_ENEMY_AIR;
		}
		
		// tryShoot uses the same layer flags when it switches to the attack view.
		setView(_moveView, _layer
			| GameWorld.RENDER_SHADOW
			| GameWorld.RENDER_UI);
		
		// The shadow offset is scaled by g_resScale, so an offset of (4,6) at scale 2 becomes
		// (8,12).
		if (_data.shadow != null) {
			setShadow(new StaticRenderer(_data.shadow), 
				MathUtils.v_ip2(MathUtils.mul(_data.shadowOffset, BitmapList.g_resScale)));
		} else if (_data.shadowOffset != null) {
			setShadow(null, MathUtils.v_ip2(MathUtils.mul(_data.shadowOffset, BitmapList.g_resScale)));
		}
		
		_canWeaponRotate = false;
		if (_data.weapons != null && _data.weapons.length > 0) {
			int wW = 0;
			int wH = 0;
			_weapons = new Weapon[_data.weapons.length];
			for (int i = 0; i < _data.weapons.length; i++) {
				// A null entry leaves a null slot so indices match the data; every loop over
				// _weapons skips nulls.
				if (_data.weapons[i] == null) { continue; }
				Weapon w = new Weapon(_data.weapons[i], _data.weapons[i].getData(), this, null, false);
				_weapons[i] = w;
				
				wW = Math.max(wW, w.getBitmapWidth());
				wH = Math.max(wH, w.getBitmapHeight());
				if (w.canRotate()) {
					_canWeaponRotate = true;
				}
			}
			// With no move view, the size falls back to the largest weapon bitmap.
			if (_width == 0 || _height == 0) {
				_width = wW;
				_height = wH;
			}
		} else {
			_weapons = new Weapon[0];
		}
		
		// A size of at least 1 is enforced even when there is neither a view nor a weapon.
		_width = Math.max(1, _width);
		_height = Math.max(1, _height);
		
		Profile p = Globals.profiles.getCurrent();
		DifficultyData diff = p.getDifficulty();
		// Difficulty factors multiply the base stats, and the cast truncates; for example, hp 100
		// with hpK 1.5 gives 150, and armor 5 with armorK 0.3 gives 1.
		setupHp((int)(_data.hp * diff.hpK), (int)(_data.armor * diff.armorK));
		
		_angle.setDeg(0, 0);
		_speed.set(0, 0);
		
		// Incremented here and decremented in onKill.
		GameWorld.globals.g_enemyCount ++;
		
		// Rotating weapons start aligned with the hull.
		targetToZero(true);
	}
	
	
	// properties
	
	public EnemyData getData() { return _data; }
	
	
	// implementation
	
	public void setSpeed(float speedK, boolean instant) {
		if (_moveEnabled) {
			// speedK scales the data speed: with speedK 0.5 and speed 40, the target is 20,
			// reached at the acceleration rate unless instant is set.
			_speed.set(speedK * _data.speed, instant ? 0 : _data.acceleration);
		}
	}
	
	public void setSpeedInstant(float speedK) {
		_speed.set(_data.speed * speedK, 0);
	}
	
	public void setMoveDir(float angleDeg, boolean instant) {
		_angle.setDeg(angleDeg, instant ? 0 : _data.turnSpeed);
	}
	public void setMoveDir(PointF dir, boolean instant) {
		MathUtils.normalize(dir);
		// acos gives only 0 to 180 degrees, so the sign of y selects the lower half; for example,
		// (0,-1) gives 90 and then -90.
		float a = MathUtils.rad2deg((float)Math.acos(dir.x));
		if (dir.y < 0) {
			a = -a;
		}
		setMoveDir(a, instant);
	}
	
	public void targetToPos(PointF target, boolean instant) {
		
		for (Weapon w : _weapons) {
			if (w == null || !w.canRotate()) { continue; }
			
			Point p = w.getPosition();
			PointF dir = MathUtils.getNormalized(new PointF(target.x - p.x, target.y - p.y));
			float a = MathUtils.rad2deg((float)Math.acos(dir.x));
			if (dir.y < 0) {
				a = -a;
			}
			
			// Weapon angles are relative to the hull: a target at 90 degrees with the hull at 30
			// gives a weapon direction of 60.
			a -= _angle.getDeg();
			w.setDir(a, instant);
		}		
	}
	
	public void targetToZero(boolean instant) {
		for (Weapon w : _weapons) {
			if (w != null && w.canRotate()) {
				w.setDir(0, instant);
			}
		}
	}
	
	public boolean isRotating() {
		return _angle.isChanging();
	}
	
	public boolean isTargeting() {
		if (!_canWeaponRotate) {
			return false;
		}
		for (Weapon w : _weapons) {
			if (w != null && w.isRotating()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isWeaponRotating() {
		// Reports hull heading changes, but only for units whose weapons can rotate.
		return _canWeaponRotate && _angle.isChanging();
	}
	
	public boolean isMoving() {
		return Math.abs(_speed.get()) > 0;
	}
	
	// Engine-related
	
	private float _getFPS() {
		return _data.fps > 0 ? _data.fps : AnimatedRenderer.DEFAULT_FPS;
	}
	
	public void start() {
		_controller = AIController.create(_data.aiController);
		_controller.bind(this);
		
		if (_data.traceType != null && !_data.traceType.equals("None")) {
			Bitmap pattern = null;
			try {
				if (_data.traceType.equals("Jeep")) {
					pattern = Globals.bitmaps.getBitmap(new DrawableId("fx_trace_jeep"));
				} else if (_data.traceType.equals("Tank")) {
					pattern = Globals.bitmaps.getBitmap(new DrawableId("fx_trace_tank"));
				}
				
				if (pattern != null) {
					_trails = new WheelTrail[] {
						new WheelTrail(this, pattern),
						new WheelTrail(this, pattern)
					};
					// Trails sit a quarter of the width back, at a quarter and at three quarters
					// of the height; a 64x32 unit gets (16,8) and (16,24).
					int posX = this.getWidth() / 4;
					int posY = this.getHeight() / 4;
					_trails[0].init(posX, posY);
					_trails[1].init(posX, this.getHeight() - posY);
				}
			} catch (Exception e) {
				// A failure is only printed, and the unit keeps running.
				e.printStackTrace();
			}
		}
	}
	
	public int getSide() { return GameWorld.SIDE_ENEMY; }
	
	public void onUpdate(float dt) {
		
		if (_stunDuration > 0) {
			_stunDuration -= dt;
		}
		boolean isStunned = _stunDuration > 0;
		
		// While stunned, weapons, AI, motion and trails are frozen, but super.onUpdate still runs.
		if (!isStunned) {
			for (Weapon w : _weapons) {
				if (w != null) {
					w.update(dt);
				}
			}
			
			if (_controller != null) {
				_controller.control(dt);
			}
		}
		
		super.onUpdate(dt);
		
		if (!isStunned) {
			_speed.timePass(dt);
			_angle.timePass(dt);
		
			float speed = _speed.get();
			
			// Only MedAirCombat-controlled units turn their sprite to the heading; all others are
			// drawn at a fixed 180 degrees.
			if (_controller instanceof MedAirCombat) {
				setRotation(_angle.getDeg());
			} else {
				setRotation(180);
			}
	
			float a = _angle.getRad();
			PointF moveDir = new PointF();
			moveDir.x = FloatMath.cos(a);
			moveDir.y = FloatMath.sin(a);
			
			float xF = getX();
			float yF = getY();
			// Moves along the heading at the current speed; speed 20, angle 0 and dt 0.5 add 10 to
			// x.
			xF += moveDir.x * speed * dt;
			yF += moveDir.y * speed * dt;
			
			Rect worldRect = getWorld().getMovingRect();
			xF = BBox2.clampX(xF, worldRect);
			yF = BBox2.clampY(yF, worldRect);
			
			if (!_data.forcePlayAnim) {
				float playSpeed = Math.abs(speed);
				AnimatedRenderer view = getView();
				if (view != null) {
					// Play speed is proportional to movement: speed 8 at 12 fps gives 8/16*12 = 6,
					// and speeds of 0.01 or less stop the animation.
					view.setPlaySpeed((playSpeed > 0.01f ? playSpeed : 0)
						/ 16.0f * _getFPS());
				}
			}
			
			setPosition(xF, yF, false);
			
			if (_trails != null) {
				for (WheelTrail t : _trails) {
					// Trails update after the new position is set, so they follow the current
					// frame's position.
					t.updatePosition();
				}
			}
		}
		
		if (_stunEffect != null && _stunEffect.isDead()) {
			_stunEffect = null;
		}
	}
	
	public void onDraw(Canvas canvas, int layer) {
		// life bar layer
		if (layer == GameWorld.RENDER_UI) {
			// The UI layer draws only the life bar; the other layers draw the body, then the
			// weapons with the same filter.
			drawLifeBar(canvas);
		} else {
			super.onDraw(canvas, layer);
			for (Weapon w : _weapons) {
				if (w == null) { continue; }
				w.draw(canvas, layer, getFilter());
			}
		}
	}
	
	public void debugDraw(Canvas canvas) {
		super.debugDraw(canvas);
		if (GameWorld.g_showBounds) {
			for (Weapon w : _weapons) {
				if (w == null) { continue; }
				w.debugDraw(canvas);
			}
		}
	}
	
	public void onKill() {
		spawnExplosion(_data.explosion);
		
		// add silver
		int silverNow = (int)(_data.spawnPower * 0.1f);
		Profile p = Globals.profiles.getCurrent();
		p.changeSilver(silverNow);
		GameWorld.globals.g_silverBonusAdd += silverNow;
		
		GameWorld.globals.g_enemyCount--;
		GameWorld.globals.g_killCount ++;

		getWorld().killObject(_stunEffect);
		_stunEffect = null;
		
		Globals.events.dispatchEvent(this, Globals.EVENT_ENEMY_KILLED);
		
		super.onKill();
	}
	
	public boolean tryShoot() {
		// IAIObject
		boolean result = false;
		for (Weapon w : _weapons) {
			if (w == null) { continue; }
			// Uses |= rather than a short-circuit, so every weapon gets its own shot attempt.
			result |= w.tryShoot();
		}
		if (result && _attackView != null) {
			// The attack animation replaces the move view only when the unit stands still or
			// movement is disabled, and it restarts on every successful shot.
			if (!isMoving() || !isMoveEnabled()) {
				setView(_attackView, _layer
					| GameWorld.RENDER_SHADOW
					| GameWorld.RENDER_UI);
				_attackView.restart();
			}
		}
		return result;
	}
	
	public boolean canShoot() {
		// IAIObject		
		boolean result = false;
		for (Weapon w : _weapons) {
			if (w == null) { continue; }
			if (w.canShoot()) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void enableMove(boolean b) {
		_moveEnabled = b;
	}
	
	public boolean isMoveEnabled() {
		return _moveEnabled;
	}
	
	public float getSpeedK() {
		// Inverse of setSpeed's scaling; returns 0 when the data speed is not positive, which
		// avoids a division by zero.
		return _data.speed > 0 ? _speed.get() / _data.speed : 0;
	}
	
	public void applyStun(float duration, ExplosionData fxData) {
		// A new stun replaces the remaining time rather than adding to it.
		_stunDuration = duration;
		// Without fx data, any existing effect is removed; a live effect only has its duration
		// updated; otherwise a new one is spawned at the current position.
		if (fxData == null) {
			getWorld().killObject(_stunEffect);
			_stunEffect = null;
		} else if (_stunEffect == null || _stunEffect.isDead()) {
			try {
				_stunEffect = new StunFx(fxData, getPositionInt(), _stunDuration);
				getWorld().addObject(_stunEffect);
			} catch (Exception e) {
				// If the effect fails to spawn, the error is logged and the stun still applies.
				Log.e("Enemy", "Error spawning stun fx", e);
			}
		} else {
			_stunEffect.setDuration(_stunDuration);
		}
	}
	
	public GameObject getStunEffect() {
		if (_stunEffect != null && _stunEffect.isDead()) {
			_stunEffect = null;
		}
		return _stunEffect;
	}
	
	
	// DamageableObject impl
	
	protected int _getBitmapWidth() { return _width; }
	protected int _getBitmapHeight() { return _height; }
	
	protected void onLifeEnded() {
		getWorld().killObject(this);
	}
	
	protected boolean canDamage() {
		return true;
	}
	
	protected void onDamageApplied(int damage) {
	}
	
	/**
	 * Bounds come from the data width and height rather than the bitmap; the matrix maps the rect
	 * to its axis-aligned bounds, so two corners are enough to cover it.
	 */
	protected void _calcBBox(Matrix tm, RectF bbox) {
		int w = _data.width;
		int h = _data.height;
		RectF rect = new RectF();
		rect.left = 0;
		rect.top = 0;
		rect.right = w;
		rect.bottom = h;
		tm.mapRect(rect);
		
		BBox2.boundsReset(bbox);
		BBox2.addPoint(bbox, rect.left, rect.top);
		BBox2.addPoint(bbox, rect.right, rect.bottom);
	}
	
	protected void drawLifeBar(Canvas canvas) {
		// The bar shows only while the unit is alive, damaged and its wound timer is running.
		if (_hp <= 0) { return; }
		if (_hp >= _maxHp) { return; }
		if (_woundTimer <= 0) { return; }
		
		int w = _data.width;
		int h = _data.height;
		
		// Fill width is proportional to hp: hp 30 of 120 on a 40-pixel bar gives 10 pixels.
		int hpW = (int)((float)_hp / _maxHp * w);
		
		canvas.save();
		// Centers the data-sized bar on the bitmap.
		canvas.translate(_getBitmapWidth()/2 - w/2, _getBitmapHeight()/2 - h/2);
		canvas.drawLine(0, 0, w, 0, Globals.render.barHpBg);
		canvas.drawLine(0, 0, hpW, 0, Globals.render.barHp);
		canvas.restore();
	}
}
