/*
 * A projectile flying in a straight line at constant velocity, registered as a dynamic object and
 * a collision attacker. The constructor picks an animated or static view from the bullet data,
 * sets velocity from direction times speed and rotates the sprite to face the direction. onUpdate
 * moves the bullet and removes it once it leaves the game rect. onCollision removes it unless it
 * pierces and still has damage, and canCollideWith restricts hits to objects of another side.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.calrovik.fantasyDefender.gameData.BulletData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;
import com.calrovik.fantasyDefender.render.StaticRenderer;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class SimpleBullet extends GameObject implements IDamager
{
    private float _velX;
    private float _velY;
    private float _speed;
    private int _damage;
    private boolean _isPiercing;
    
    private int _side;
    
    public SimpleBullet(BulletData data, Point shootPos, PointF dir,
    		int playerSide, float speed, int damage, boolean isPiercing) throws Exception
    {
        super(GameWorld.UPDATE_DYNAMIC | GameWorld.UPDATE_COL_ATTACKER);
        
        // An animated view is used only when the sheet holds more than one frame.
        if (data.frames != null && data.frames.x*data.frames.y > 1)
        {
	        setView(
	                new AnimatedRenderer(data.view,
	                		data.frames.x,
	                		data.frames.y),
	                GameWorld.RENDER_BULLETS); 

            AnimatedRenderer mc = getView();
            mc.gotoAndPlay(data.fps, 0, true);
        }
        else
        {
	        setView(new StaticRenderer(data.view), GameWorld.RENDER_BULLETS);
        }

        _isPiercing = isPiercing;
        _damage = damage;
        _side = playerSide;
        _speed = speed; 
    	// Velocity uses dir as passed in; the normalization below affects only the rotation angle.
    	_velX = dir.x * _speed;
        _velY = dir.y * _speed;
        
        // The pivot sits at the right-middle edge, so the bullet's leading end starts at shootPos.
        setPivotPoint(new PointF(1, 0.5f));
        setPosition(shootPos.x, shootPos.y, true);

		MathUtils.normalize(dir);
        // acos gives 0 to 180 degrees, and the sign is taken from y: a direction of (0, -1) gives
        // -90.
        float a = MathUtils.rad2deg((float) Math.acos(dir.x));
        if (dir.y < 0)
        	a = -a;
        
        setRotation(a);
    }
    
    @Override
    public int getDamage()
    {
    	return _damage;
    }

    @Override
    public void setDamage(int dmg)
    {
    	_damage = dmg;
    }
    
    @Override
    public void onCollision(GameObject other)
    {
    	// A piercing bullet stays alive through hits while its damage is positive; at zero damage
    	// it is removed like a normal bullet.
    	if (!_isPiercing || _damage <= 0)
    	{
    		getWorld().killObject(this);
    	}
    }
    
	@Override
    public int getSide()
    {
        return _side;
    }

	@Override
    public boolean canCollideWith(GameObject other)
    {
        return _side != other.getSide();
    }

	@Override
	public boolean isPiercing() 
	{
		return _isPiercing;
	}

    @Override
    public void onUpdate(float dt)
    {
    	float curX = getX();
    	float curY = getY();
    	curX += _velX * dt;
    	curY += _velY * dt;
        setPosition(curX, curY, false);
        
        int x = (int) curX;
        int y = (int) curY;
        
        Rect r = getWorld().getGameRect(); 
        int w = getWidth();
        int h = getHeight();
        
        // leaves the game area
        if ((x+w < r.left || x > r.right) || (y+h < r.top || y > r.bottom))
        {
            getWorld().killObject(this);
        }
    }
}
