/*
 * A looping animated effect, placed at a point and uniformly scaled, that removes itself from the
 * world after a given number of seconds; setDuration replaces the remaining time.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Point;
import android.graphics.PointF;

import com.calrovik.fantasyDefender.gameData.ExplosionData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;

public class StunFx extends GameObject 
{
    private float _lifeTimer;
    
	public StunFx(ExplosionData d, Point pos, float time) throws Exception
	{
		super(GameWorld.UPDATE_DYNAMIC);
    	
		setView(new AnimatedRenderer(d.view, d.frames.x, d.frames.y), GameWorld.RENDER_BULLETS);
        setPosition(pos.x, pos.y, true);
        setScale(new PointF(d.scale, d.scale));

        _lifeTimer = time;
        AnimatedRenderer mc = getView();
        mc.gotoAndPlay(AnimatedRenderer.DEFAULT_FPS, 0, true);
	}

    @Override
    public void onUpdate(float dt)
    {
        super.onUpdate(dt);
        _lifeTimer -= dt;
        
        // Removed on the first update where the timer reaches zero or below.
        if (_lifeTimer <= 0)
        {
            getWorld().killObject(this);
        }
    }
    
    public void setDuration(float d)
    {
    	_lifeTimer = d;
    }
}
