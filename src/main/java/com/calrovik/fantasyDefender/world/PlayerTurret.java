/*
 * A player-controlled turret that holds a Weapon and takes its size, filter and view from that
 * weapon's renderer. When dimensions change it is placed at TURRET_X, scaled by resolution, and
 * centred vertically. Touch events then move it vertically within the game rect through
 * updatePosition. Each time the turret's y changes, its TurretShield is moved to the same y. Each
 * update advances the weapon, tryShoot asks the weapon to fire, and the UI layer draws a reload
 * bar while the weapon reloads.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.gameData.PlayerTurretData;
import com.calrovik.fantasyDefender.gameData.UpgradableData;
import com.calrovik.fantasyDefender.render.Renderer;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class PlayerTurret extends GameObject
{
    private PlayerTurretData _data;
    private Weapon _weapon;
    
    private TurretShield _shield;
    
    public PlayerTurret(PlayerTurretData data, TurretShield shield)
    {
        // A static object drawn on both the player layer and the UI layer; onDraw tells the two
        // layers apart.
        super(GameWorld.UPDATE_STATIC);
        setDrawFlags(GameWorld.RENDER_PLAYER | GameWorld.RENDER_UI);
        
        _data = data;
        _shield = shield;

        Profile p = Globals.profiles.getCurrent();
        UpgradableData up = p.getUpgradedData(_data);
        _weapon = new Weapon(_data.weapon, up, this, up.view, true);

        // The pivot is turned into a 0 to 1 fraction of the size; the width and height come from
        // the weapon's view, so the weapon must be built first.
        Point pivot = MathUtils.mapGraphicPoint(_data.pivotPoint);
        setPivotPoint(new PointF((float)pivot.x/getWidth(), (float)pivot.y/getHeight()));
    }

    @Override
    public void dimesionsChanged()
    {
        // Only x is scaled here; y is half the game rect height, which centres the turret.
        setX((int)(PlayerBase.TURRET_X * BitmapList.g_resScale.x), true);
        
        Rect bounds = getWorld().getGameRect();
        
        int y = bounds.height()/2;
        setY(y, true);
        _shield.setY(y, true);
    }


    @Override
    public int getSide()
    {
        return GameWorld.SIDE_PLAYER;
    }

    @Override
    public void onDraw(Canvas canvas, int drawLayer)
    {
        if (drawLayer == GameWorld.RENDER_UI)
        {
            // reload bar above the turret
            if (_data.showReload && _weapon.getReloadTimer() > 0)
            {
                int w = getWidth();
                int h = getHeight();
                // Fraction of the reload done, times the width: a timer of 0.25 with a reload time
                // of 1.0 fills 75% of the bar.
                int hpW = (int)((1.0 - _weapon.getReloadTimer() / _weapon.getReloadTime()) * w);
                canvas.save();
                // The bar is drawn half the turret's height above the drawing origin.
                canvas.translate(0, -h/2);
                canvas.drawLine(0, 0, w, 0, Globals.render.barHpBg);
                canvas.drawLine(0, 0, hpW, 0, Globals.render.barReload);
                canvas.restore();
            }
        }
        else
        {
            _weapon.draw(canvas, drawLayer, getFilter());
        }
    }

    @Override
    public void debugDraw(Canvas canvas)
    {
        super.debugDraw(canvas);
        _weapon.debugDraw(canvas);
    }

    @Override
    public void onUpdate(float dt)
    {
        _weapon.update(dt);
    }

    public boolean updatePosition(MotionEvent event)
    {
        Rect bounds = getWorld().getGameRect();
        int y = (int) event.getY();
        
        // The box is computed at the touch y and clamped into the game rect; y is then rebuilt
        // from the clamped top minus the pivot offset, so the turret never leaves the area.
        RectF bbox = getBBoxAt(new PointF(getX(),y));
        BBox2.fitInBounds(bounds, bbox);
        
        y = (int) (bbox.top - getPivotOffset().y);
        
        setY(y, true);
        _shield.setY(y, true);
        
        return true;
    }

    public void tryShoot()
    {
        _weapon.tryShoot();
    }
    
    @Override
    protected int _getBitmapWidth()
    {
        // Falls back to 1 rather than 0 when the weapon has no view, keeping the size non-zero for
        // the pivot division in the constructor.
        return _weapon.getView() != null ? _weapon.getView().getBitmapWidth() : 1;
    }

    @Override
    protected int _getBitmapHeight()
    {
        return _weapon.getView() != null ? _weapon.getView().getBitmapHeight() : 1;
    }

    @Override
    public void setFilter(Paint paint)
    {
        if (_weapon.getView() != null)
        {
            _weapon.getView().setFilter(paint);
        }
    }

    @Override
    public Paint getFilter()
    {
        return _weapon.getView() != null ? _weapon.getView().getFilter() : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Renderer> T getView()
    {
        // Unchecked cast; the caller's expected renderer type must match the weapon's view.
        return (T) _weapon.getView();
    }
}
