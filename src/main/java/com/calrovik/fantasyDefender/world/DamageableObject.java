/*
 * Base class for game objects with hit points and armor that take damage from colliding IDamager
 * objects. doDamage applies armor, lowers hp, calls the subclass hooks and returns the damage left
 * over, which a piercing damager keeps. A hit that does not kill starts two timers counted down in
 * onUpdate: a short highlight filter and a longer window while drawLifeBar shows the health bar.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Canvas;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.DataRef;
import com.calrovik.fantasyDefender.gameData.ExplosionData;

public abstract class DamageableObject extends GameObject {
	private static final float HIDE_HEALTH_BAR_TIME = 4f;
	private static final float HIT_HILITE_TIME = 0.2f;
	
	protected float _woundTimer = 0f;
	
	protected int _hp;
	protected int _maxHp;
	
	private int _armor;
	private float _woundHitTimer = 0f;

	public DamageableObject(int updateFlags) {
		super(updateFlags);
	}
	
	protected void setupHp(int maxHp, int armor) {
		_hp = _maxHp = maxHp;
		
		_armor = armor;
	}
	
	@Override
	public void onUpdate(float dt) {
		super.onUpdate(dt);
		
		// Counts down the window in which the life bar stays visible after a hit.
		if(_woundTimer > 0)
			_woundTimer -= dt;
		
		if(_woundHitTimer > 0) {
			_woundHitTimer -= dt;
			
			// Clears the hit highlight once its short timer runs out.
			if(_woundHitTimer <= 0)
				setFilter(null);
		}
	}
	
	@Override
	public void onCollision(GameObject object) {
		if(object instanceof IDamager) {
			if(_hp > 0) {
				IDamager damager = (IDamager)object;
				
				int remainDamage = doDamage(damager.getDamage(), damager.isPiercing());
				
				// A piercing damager keeps what this object did not absorb; any other is spent on
				// this hit.
				if(damager.isPiercing())
					damager.setDamage(remainDamage);
				else
					damager.setDamage(0);
			}
		}
	}
	
	protected void drawLifeBar(Canvas canvas) {
    	// The bar shows only for a living, wounded object hit within the last HIDE_HEALTH_BAR_TIME
    	// seconds.
    	if((_hp <= 0) || (_hp >= _maxHp) || (_woundTimer <= 0))
    		return;
    	
    	int w = getWidth();
    	int h = getHeight();
    	
    	// Filled length is proportional to remaining hp, e.g. 30 of 120 hp on a 64-pixel width
    	// gives 16.
    	int hpW = (int)((float)_hp / _maxHp * w);
    	
    	canvas.save();
    	
    	canvas.translate(0, -(h / 2));
    	
    	canvas.drawLine(0, 0, w, 0, Globals.render.barHpBg);
    	canvas.drawLine(0, 0, hpW, 0, Globals.render.barHp);
    	
    	canvas.restore();
    }
	
	/**
	 * Failures in lookup or the cast are logged rather than thrown, so a bad explosion reference
	 * cannot stop the caller.
	 */
	protected void spawnExplosion(DataRef data) {
		if(data != null) {
			try {
				ExplosionData explData = (ExplosionData)data.get();
				
				if(explData != null) {
					Explosion expl = new Explosion(explData, getPositionInt());
					
					getWorld().addObject(expl);
				}
			}
			catch(Exception e) {
				Log.e("DamageableObject", "Error spawning explosion", e);
			}
		}
	}

	protected abstract boolean canDamage();
	
	protected abstract void onLifeEnded();
	
	protected abstract void onDamageApplied(int appliedDamage);
	
	/**
	 * Returns damage unchanged when nothing is applied (already dead, canDamage false, or zero
	 * damage), and otherwise the leftover after armor and hp.
	 */
	public int doDamage(int damage, boolean isPiercing) {
		int result = damage;
		
		if((_hp > 0) && canDamage() && (damage != 0)) {
			int applied;
			
			int remainDamage = damage;
			
			// E.g. damage 10, armor 3, hp 5 applies 5 and leaves 2; damage 2 against armor 3 still
			// applies 1 and leaves 0.
			if(damage >= 0) {
				applied = damage - _armor;
				
				remainDamage -= _armor;
				
				if(applied <= 0) {
					applied = Math.min(1, _hp);
					
					remainDamage = 0;
				}
				else {
					applied = Math.min(applied, _hp);
					
					remainDamage -= applied;
				}
			}
			else {
				// Negative damage removes all remaining hp at once.
				applied = _hp;
				
				remainDamage -= _hp;
			}
			
			// Leftover is clamped so it never turns negative, e.g. after the full-hp case above.
			if(remainDamage < 0)
				remainDamage = 0;
			
			_hp -= applied;
			
			onDamageApplied(applied);
			
			if(_hp <= 0)
				onLifeEnded();
			else {
				_woundTimer = HIDE_HEALTH_BAR_TIME;
				_woundHitTimer = HIT_HILITE_TIME;
				
				setFilter(Globals.render.hitHilite);
			}
			
			result = remainDamage;
		}
		
		return result;
	}
	
	public int getHitPoints() {
		return _hp;
	}
	
	public int getMaxHitPoints() {
		return _maxHp;
	}
	
	public void setHitPoints(int hp) {
		_hp = hp;
	}
	
	public boolean isAlive() {
		return (_hp > 0);
	}
}
