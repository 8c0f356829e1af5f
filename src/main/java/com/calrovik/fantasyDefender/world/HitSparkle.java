/*
 * A one-shot hit effect: a dynamically updated object drawn in the player layer that plays the
 * shield_hit animation once and kills itself in the world when playback stops or no view exists.
 */
package com.calrovik.fantasyDefender.world;

import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.render.AnimatedRenderer;

public class HitSparkle extends GameObject
{

public HitSparkle()
{
  super(GameWorld.UPDATE_DYNAMIC);
  try
  {
    setView(new AnimatedRenderer(new DrawableId("shield_hit"), 3, 1), GameWorld.RENDER_PLAYER);
  } 
  catch (Exception e)
  {
    e.printStackTrace();
  }
  
  ((AnimatedRenderer)getView()).gotoAndPlay(AnimatedRenderer.DEFAULT_FPS, 0, false);
}


@Override
public void onUpdate(float dt)
{
  super.onUpdate(dt);
  AnimatedRenderer render = getView();
  if (render == null || !render.isPlaying())
    getWorld().killObject(this);
}

}
