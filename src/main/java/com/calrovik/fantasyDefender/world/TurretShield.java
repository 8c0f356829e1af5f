/*
 * Draws and runs the player's turret shield, a collision receiver that loses energy when bullets
 * hit it and regains it over time. The constructor reads the current profile's upgraded values for
 * energy, restore interval and restore amount, and derives a scale range from the profile's
 * maximum upgrade. Each hit or restore tick changes the energy and then calls _updateShieldSize,
 * which maps energy onto that scale range and hides the shield at zero. A short highlight filter
 * marks hits and restores, and onUpdate removes it once its timer runs out.
 */
package com.calrovik.fantasyDefender.world;

import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.TurretShieldData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;
import com.calrovik.fantasyDefender.render.Renderer;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class TurretShield extends GameObject {
	private static final float HIT_HILITE_TIME = 0.200f;
		
	public TurretShield (TurretShieldData data) {
		super(GameWorld.UPDATE_STATIC | GameWorld.UPDATE_COL_RECIEVER);
		
		_data = data;
		final Profile acc = Globals.profiles.getCurrent();
		final UpgradableData changedData = acc.getUpgradedData(_data);
		final UpgradableData maxData = acc.getMaxUpgradedData(_data);
		_maxEnergy = changedData.shieldHp;
		_energy = _maxEnergy; //All full
		_restoreTime = changedData.duration;
		_restoreHp = changedData.healHp;
				
		try {
			setView(new AnimatedRenderer(new DrawableId("turret_shield"), 
					_data.frames.x, _data.frames.y), GameWorld.RENDER_PLAYER);
			((AnimatedRenderer)getView()).gotoAndPlay(_data.animFps, 0, true);
		} catch (Exception e) {
			Log.e("TurretShield", "cannot init shield image", e);
		}
		
		final Renderer view = getView();
		if (view != null) {
			// Smallest scale, used as energy nears zero; both scales are relative to the bitmap
			// height.
			_minScale = (float)_data.minWidth / view.getBitmapHeight();
			if (maxData.shieldHp > _data.shieldHp)
			{
				// The share of upgrade headroom already bought, e.g. base 100, max 300, current
				// 200 gives 0.5, halfway from the default-width scale to full bitmap size. With no
				// headroom _maxScale stays 0 and the max below falls back to _minScale.
				final float upgradeK = (float)(changedData.shieldHp - _data.shieldHp) / (maxData.shieldHp - _data.shieldHp);
				_maxScale = MathUtils.lerp((float)_data.defaultWidth / view.getBitmapHeight(), 1, upgradeK); 
			}
			_maxScale = Math.max(_minScale, _maxScale);
		}
		
		_updateShieldSize();

		setX(BitmapList.g_resScale.x * PlayerBase.TURRET_SHIELD_X, true); //Set absolute position
	}
	
	@Override
	public int getSide () {
		return GameWorld.SIDE_PLAYER;
	}
	
	@Override
	public boolean canCollideWith (GameObject obj) {
		return super.canCollideWith(obj);
	}
	
	@Override
	public void onCollision(GameObject obj) {
		if (obj instanceof SimpleBullet) {
			Sounds.playSound(_data.shieldHitSound, false);
			
			final SimpleBullet bullet = (SimpleBullet)obj;
			final int dmg = bullet.getDamage();
			// Energy stays within 0 to _maxEnergy, so a large hit ends at 0 and hides the shield.
			_energy = MathUtils.clamp(_energy - dmg, 0, _maxEnergy);
			_updateShieldSize();
			
			// Each hit restarts the restore interval, so regeneration only begins a full
			// _restoreTime after the last hit.
			_restoreTimer = 0.f;
			_woundHitTimer = HIT_HILITE_TIME;
			setFilter(Globals.render.hitHilite);
			
			final HitSparkle sparkle = new HitSparkle();
			sparkle.setPosition(obj.getPosition(), true);
			sparkle.setRotation(MathUtils.oppositeAngleDeg(obj.getRotation()));
			getWorld().addObject(sparkle);
		}
	}
	

	@Override
	public void onUpdate(float dt) {
		super.onUpdate(dt);
		
		if (_woundHitTimer > 0.f)
		{
			_woundHitTimer -= dt;
			
			if (_woundHitTimer <= 0.f)
				setFilter(null);
		}
		
		if (_energy < _maxEnergy) {
			// The loop catches up on several ticks when dt is large, e.g. interval 2 and timer 4.5
			// give two heals with 0.5 left over.
			_restoreTimer += dt;
			while (_restoreTimer >= _restoreTime) {
				_restoreTimer -= _restoreTime;
				_energy = MathUtils.clamp(_energy + _restoreHp, 0, _maxEnergy);
				_woundHitTimer = HIT_HILITE_TIME;
				setFilter(Globals.render.restoreHilite);
				_updateShieldSize();
				
				if (_energy == _maxEnergy) {
					// On reaching full energy, leftover time is dropped, so after the next hit the
					// wait starts from zero.
					_restoreTimer = 0.f;
					break;
				}
			}
		}
	}
	
	
	private void _updateShieldSize () {
		if (getView() != null) {
			if (_energy == 0) {
				setVisible(false); //Hide turret shield
			} else {
				setVisible(true);
				// Energy 50 of 200 gives k 0.25, a quarter of the way from min to max scale.
				final float k = MathUtils.clamp((float)_energy / _maxEnergy, 0.f, 1.f);
				setScale(MathUtils.lerp(_minScale, _maxScale, k));
			}
		}
	}
	
	
	private TurretShieldData _data;
	private int _maxEnergy;
	private int _energy;
	private float _restoreTime;
	private int _restoreHp;
	private float _restoreTimer = 0.f;
	
	private float _maxScale;
	private float _minScale;
	
	private float _woundHitTimer = 0.f;
}
