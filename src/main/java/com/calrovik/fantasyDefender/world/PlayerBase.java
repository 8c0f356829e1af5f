/*
 * Tracks the player's base hit points, energy and timed invulnerability for one level. The
 * constructor reads upgraded stats from the current profile and dispatches HP and energy change
 * events so listeners start with the initial values. createBuildings spawns the buildings, which
 * split the max HP between them, and a hidden shield that setInvulnerable shows and update hides
 * again. update counts down invulnerability and regenerates energy. applyDamage lowers HP and, at
 * zero, _destroy tears down the buildings and dispatches EVENT_LEVEL_FAILED, while spentEnergy and
 * restoreEnergy adjust energy and reset the regen timer around the full mark.
 */
package com.calrovik.fantasyDefender.world;

import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.BaseData;
import com.calrovik.fantasyDefender.gameData.BaseTurretData;
import com.calrovik.fantasyDefender.gameData.BuildingData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;

import java.util.ArrayList;

public class PlayerBase
{
    private GameWorld _world;
    
    private BaseData _data;
    private int _maxHp;
    private int _hp;
    /**
     * Seconds of invulnerability left; any positive value makes isInvulnerable true and blocks
     * applyDamage.
     */
    private float _invulnerableTimer;
    
    private int _maxEnergy;
    private int _energy;
    /**
     * Seconds per regenerated energy point; stays 0, meaning no regeneration, unless the restore
     * upgrade is owned and the upgraded duration is positive.
     */
    private float _energyRestoreTime;
    /**
     * Time collected toward the next energy point; it only grows while energy is below max.
     */
    private float _energyRestoreTimer;
    
    private BaseShield _shield;
    
    public static final int BASE_BORDER = 240;
    public static final int SHIELD_X = 100;
    /**
     * Offsets are unscaled; PlayerTurret multiplies TURRET_X by the resolution scale.
     */
    public static final int TURRET_X = SHIELD_X + 34;
    public static final int TURRET_SHIELD_X = SHIELD_X + 70;
    
    public PlayerBase(GameWorld world, BaseData data)
    {
        _world = world;
        _data = data;
        
        Profile p = Globals.profiles.getCurrent();
        UpgradableData up = p.getUpgradedData(_data);
        _maxHp = up.hp;
        _hp = _maxHp;
        
        _maxEnergy = up.energy;
        _energy = _maxEnergy;
        
        int restoreLevel = p.getUpgradeLevel("upg_base_energy_restore");
        if (restoreLevel > 0 && up.duration > 0)
        {
            // up.duration is read as points per second, so a duration of 2 gives one point every
            // 0.5 seconds.
            _energyRestoreTime = 1.0f/up.duration;
        }
        
        Globals.events.dispatchEvent(this, Globals.EVENT_BASE_HP_CHANGED);
        Globals.events.dispatchEvent(this, Globals.EVENT_BASE_ENERGY_CHANGED);
    }
    
    public int getHp()
    {
        return _hp;
    }
    
    public int getMaxHp()
    {
        return _maxHp;
    }
    
    public int getEnergy()
    {
        return _energy;
    }
    
    public int getMaxEnergy()
    {
        return _maxEnergy;
    }

    @SuppressWarnings("unchecked")
    public void createBuildings() throws Exception
    {
        ArrayList<BuildingData> buildingsList = (ArrayList<BuildingData>) GameData.getDataList(GameData.T_BUILDING);
        Profile p = Globals.profiles.getCurrent();
        
        boolean upgTurret1 = p.getUpgradeLevel("upg_base_turret1_damage") > 0; 
        boolean upgTurret2 = p.getUpgradeLevel("upg_base_turret2_damage") > 0;

        // the two base turrets only count when they are upgraded
        int buildingsCount = buildingsList.size() - 2;
        
        if (upgTurret1)
        {
            buildingsCount++;
        }
        if (upgTurret2)
        {
            buildingsCount++;
        }
        
        // Each building gets an even share plus one, so the shares never sum below _maxHp; for
        // example 1000 HP over 5 buildings gives 201 each, 1005 in total.
        int buildingsHp = _maxHp / buildingsCount + 1;
        
        for (BuildingData data : buildingsList)
        {
            if (data instanceof BaseTurretData)
            {
                // A base turret is spawned only when its damage upgrade is owned, matching the
                // count above; other buildings are always spawned.
                if ((data.name.equals("base_turret1") && upgTurret1)
                    || (data.name.equals("base_turret2") && upgTurret2))
                {
                    _world.addObject(new BaseTurret(this, data, buildingsHp));
                }
            }
            else
            {
                _world.addObject(new BaseBuilding(this, data, buildingsHp));
            }
        }
        
        // The shield starts hidden and is only shown while invulnerable.
        _shield = new BaseShield(_data);
        _shield.setVisible(false);
        _world.addObject(_shield);
    }

    /**
     * Destroys every building among the collision receivers, removes the shield, records the loss
     * and dispatches EVENT_LEVEL_FAILED.
     */
    private void _destroy()
    {
        _world.iterateByObjects(GameWorld.UPDATE_COL_RECIEVER, new GameWorld.IObjectVisitor()
        {
            @Override
            public boolean process(GameObject object)
            {
                if (object instanceof BaseBuilding)
                {
                    ((BaseBuilding)object).destroy(false);
                }
                return true;
            }
        });

        _world.killObject(_shield);
        Log.i("PlayerBase", "EVENT_LEVEL_FAILED");
        
        // The loss is recorded before the event is dispatched, so its listeners already see
        // g_playerWin as false.
        GameWorld.globals.g_playerWin = false;
        Globals.events.dispatchEvent(this, Globals.EVENT_LEVEL_FAILED);
    }
    
    public void update(float dt)
    {
        if (_invulnerableTimer > 0)
        {
            _invulnerableTimer -= dt;
            if (_invulnerableTimer < 0 && _shield != null)
            {
                _shield.setVisible(false);
            }
        }
        
        if (_energy < _maxEnergy)
        {
            if (_energyRestoreTime > 0)
            {
                _energyRestoreTimer += dt;
                if (_energyRestoreTimer > _energyRestoreTime)
                {
                    // Several points can be granted at once after a long frame, and the remainder
                    // is kept: with 0.5 s per point and 1.2 s collected, count is 2 and 0.2 s
                    // carries over.
                    int count = (int) (_energyRestoreTimer / _energyRestoreTime); 
                    _energyRestoreTimer %= _energyRestoreTime;
                    
                    if (count > 0)
                    {
                        _energy = Math.min(_energy + count, _maxEnergy);
                        Globals.events.dispatchEvent(this, Globals.EVENT_BASE_ENERGY_CHANGED);
                    }
                }
            }
        }
    }

    public boolean isInvulnerable()
    {
        return _invulnerableTimer > 0;
    }
    
    public void setInvulnerable(float time)
    {
        _invulnerableTimer = time;
        if (_shield != null)
        {
            _shield.setVisible(true);
        }
    }
    
    public void applyDamage(int damage)
    {
        // Damage is ignored while invulnerable or once HP has reached zero, so _destroy runs at
        // most once.
        if (!isInvulnerable() && _hp > 0)
        {
            // Damage is clamped to the HP left, so g_baseTotalDamage counts only damage actually
            // taken: 50 damage against 30 HP adds 30.
            int actualDmg = Math.min(damage, _hp);
            _hp -= actualDmg;
            
            GameWorld.globals.g_baseTotalDamage += actualDmg;
            
            Globals.events.dispatchEvent(this, Globals.EVENT_BASE_HP_CHANGED);
            
            if (_hp <= 0)
            {
                _destroy();
            }
        }
    }
    
    public void spentEnergy(int amount)
    {
        if (_energy > 0 && amount > 0)
        {
            // Leaving full energy resets the timer, so the first regenerated point takes a full
            // interval.
            if (_energy == _maxEnergy)
            {
                _energyRestoreTimer = 0;
            }
            // Energy is clamped at zero rather than refusing an amount larger than what is left.
            _energy = Math.max(_energy - amount, 0);
            Globals.events.dispatchEvent(this, Globals.EVENT_BASE_ENERGY_CHANGED);
        }
    }
    
    public void restoreEnergy()
    {
        // Adds the data's fixed restore amount, capped at max; the cost from getEnergyRestoreCost
        // is not charged here.
        _energy = Math.min(_energy + _data.energyRestoreAmount, _maxEnergy);
        if (_energy == _maxEnergy)
        {
            _energyRestoreTimer = 0;
        }
        Globals.events.dispatchEvent(this, Globals.EVENT_BASE_ENERGY_CHANGED);
    }
    
    public int getEnergyRestoreCost()
    {
        return _data.energyRestoreCost;
    }

    public BaseData getData()
    {
        return _data;
    }
}
