/*
 * An area-ability target marker whose size comes from the upgraded ability data. Its static view
 * is scaled by the upgraded radius over the view's drawn radius. applyAtPos charges the base's
 * energy and runs the ability's applier on each Enemy overlapping the pointer's circle, wrapped in
 * beforeApply and afterApply, and then dispatches EVENT_ABILITY_USED. onUpdate pulses the sprite's
 * brightness through a lighting color filter.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.FloatMath;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.AreaAbilityData;
import com.calrovik.fantasyDefender.gameData.IUpgradableItem;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.render.StaticRenderer;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class TargetPointer extends GameObject 
{
    private Paint _paint = new Paint();
    private int _cPower = 0;
    private float _timer;
    private AreaAbilityData _data;
    private UpgradableData _params;
    
	public TargetPointer(AreaAbilityData data)
	{
		super(GameWorld.UPDATE_DYNAMIC);
    	
		_data = data;
		
        Profile p = Globals.profiles.getCurrent();
        _params = p.getUpgradedData((IUpgradableItem) _data);
        
    	// Scale maps the drawn radius to the upgraded one: a radius of 120 with a viewRadius of 80
    	// gives 1.5.
    	float scale = (float)_params.radius / _data.viewRadius; 
    	
    	// Multiply white and add black leaves the colors unchanged until the first update.
    	_paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, 0xFF000000));
		setView(new StaticRenderer(_data.view, scale), GameWorld.RENDER_BULLETS);
		
		setFilter(_paint);
	}
	
	public boolean applyAtPos()
	{
	    boolean res = false;
        final IAreaAbilityApplier applier = (IAreaAbilityApplier) _data.createApplier();
	    if (applier != null)
	    {
            PlayerBase base = getWorld().getBase();
            // With too little energy nothing is spent or applied and false is returned; otherwise
            // energy is spent before any enemy is affected.
            if (base.getEnergy() >= _data.energy)
            {
                base.spentEnergy(_data.energy);
                
                final UpgradableData params = _params;
                applier.beforeApply(this, _data, params);
        
                // The pointer's radius is half its drawn, already scaled width.
                final float r = 0.5f * getWidth();
                final TargetPointer pointer = this;  
                
                // apply to every enemy whose circle overlaps the pointer's circle
                getWorld().iterateByObjects(GameWorld.UPDATE_COL_RECIEVER, new GameWorld.IObjectVisitor()
                {
                    @Override
                    public boolean process(GameObject object)
                    {
                        if (object instanceof Enemy)
                        {
                            float distSq = MathUtils.distanceSq(pointer.getPosition(), object.getPosition());

                            float radSum = r + 0.5f * object.getWidth();
                            
                            // Squared distances avoid a square root: a pointer radius of 60 plus
                            // an enemy half-width of 20 hits when distSq is at most 6400.
                            if (radSum * radSum >= distSq)
                            {
                                applier.applyToEnemy(pointer, _data, params, (Enemy)object);
                            }
                        }
                        return true;
                    }
                });
                
                applier.afterApply(pointer, _data, params);
                
                Globals.events.dispatchEvent(_data, Globals.EVENT_ABILITY_USED);
                res = true;
            }
	    }
	    
	    return res;
	}
	
	@Override
	public void onUpdate(float dt)
	{
		super.onUpdate(dt);
		
		_timer += dt;
		
		// pulsing brightness
		float v = 0.5f + 0.5f * FloatMath.sin(_timer * 5);
		int c = (int)(255 * v);
		// A new filter is built only when the brightness step changes, not every frame.
		if (c != _cPower)
		{
			_paint.setColorFilter(new LightingColorFilter(0xFFFFFFFF, Color.argb(0xff, c, c, c)));
			_cPower = c;
		}
	}
}
