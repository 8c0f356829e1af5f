/*
 * A static mine that acts only as a collision attacker against enemies. Touching any Enemy that is
 * not on the player side kills it, and its onKill spawns the configured explosion at the mine's
 * position while the world is still set. Between hits it rests on its first frame and now and then
 * plays its animation once after a random wait. Its damage is fixed at construction and exposed
 * through IDamager.
 */
package com.calrovik.fantasyDefender.world;

import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.ExplosionData;
import com.calrovik.fantasyDefender.gameData.MineFieldData;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;

public class LandMine extends GameObject implements IDamager
{

public LandMine(MineFieldData md, int damage)
{
  super(GameWorld.UPDATE_STATIC | GameWorld.UPDATE_COL_ATTACKER);
  _damage = damage;
  _data = md;

  //create view
  AnimatedRenderer renderer = new AnimatedRenderer(_data.view, _data.frames.x, _data.frames.y);
  // The view starts parked on frame 0; the first idle animation follows a random 0 to 10 dt-unit
  // wait, so mines placed together do not animate in step.
  renderer.gotoAndStop(0);
  
  //animation wait
  _animWaitTime = Globals.randomFloat(0, 10);

  //setup renderer
  if (renderer != null)
  {
    setView(renderer, GameWorld.RENDER_BACKGROUND);
  }
}

private MineFieldData _data;
private int _damage;
private float _animWaitTime;


///////// gamelogic

@Override
public void onCollision(GameObject other)
{
  getWorld().killObject(this);
}

@Override
public int getSide()
{
  return GameWorld.SIDE_PLAYER;
}

@Override
public boolean canCollideWith(GameObject obj)
{
  // Rejects player-side objects and anything that is not an Enemy.
  if (GameWorld.SIDE_PLAYER == obj.getSide())
    return false;
  if (!(obj instanceof Enemy))
    return false;
  return true;
}

@Override
public void onKill()
{
  try
  {
    //if has explosion == spawn it
    ExplosionData d = (ExplosionData)_data.explosion.get();
    if (d != null)
    {
      Explosion e = new Explosion(d, getPositionInt());
      getWorld().addObject(e);
    }
  }
  catch (Exception e)
  {
    Log.e("LandMine", "Error spawning explosion", e);
  }
  super.onKill();
}

/////////// collision

@Override
public float getColAttackerRadius()
{
  // A positive radius, half the box width, turns on the circle tests in GameWorld's collision
  // check.
  return getBBox().width() * 0.5f;
}

///////////// damager

@Override
public int getDamage()
{
  return _damage;
}

@Override
public void setDamage(int damage)
{
}


@Override
public void onUpdate(float dt)
{
  super.onUpdate(dt);
  
  AnimatedRenderer view = getView();
  // When the wait runs out it is reset to a random 2 to 10 and the animation plays once at 8 fps
  // if idle; once playback ends, the view returns to frame 0.
  if (_animWaitTime > 0)
  {
    _animWaitTime -= dt;
    if (_animWaitTime <= 0)
    {
      _animWaitTime = Globals.randomFloat(2, 10);
      if (!view.isPlaying())
      {
        view.gotoAndPlay(8.0f, 0, false);
      }
    }
  }
  
  if (!view.isPlaying())
  {
    view.gotoAndStop(0);
  }
}

@Override
public boolean isPiercing()
{
  return false;
}

}
