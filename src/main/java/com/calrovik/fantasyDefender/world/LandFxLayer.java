/*
 * A background object that owns a LandFxRenderer surface. The constructor paints the level
 * background bitmap onto that surface, then force-unloads the source bitmap from the cache, and
 * later calls stamp further bitmaps onto the same surface. It is registered with UPDATE_NONE, so
 * the world never updates it, and its pivot is the top-left corner.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.render.LandFxRenderer;

public class LandFxLayer extends GameObject
{
public LandFxLayer(DrawableId bg)
{
  super(GameWorld.UPDATE_NONE);
  setPivotPoint(new PointF(0, 0));
  
  LandFxRenderer renderer = new LandFxRenderer();
  setView(renderer, GameWorld.RENDER_BACKGROUND);
  
  Bitmap bmp = Globals.bitmaps.getBitmap(bg);
  Matrix tm = new Matrix();
  renderer.drawBitmap(bmp, tm);
  Globals.bitmaps.forceUnloadBitmap(bg, false);
}

public void drawBitmap(Point pos, DrawableId id, float size, float angle)
{
  // Invalid ids and bitmaps that fail to load at the requested size are silently skipped.
  if (id == null || !id.isValid())
    return ;
  Bitmap bmp = Globals.bitmaps.getBitmap(id, size);
  if (bmp == null)
    return ;
  LandFxRenderer renderer = getView();
  renderer.drawBitmap(pos, bmp, angle);
}

public void drawBitmap(Bitmap bmp, Matrix tm)
{
  LandFxRenderer renderer = getView();
  renderer.drawBitmap(bmp, tm);  
}

public void release()
{
  LandFxRenderer renderer = getView();
  if (renderer != null)
    renderer.release();
}

}
