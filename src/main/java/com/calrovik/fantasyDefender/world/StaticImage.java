/*
 * A non-updating game object that shows one static drawable, with optional draw layers and pivot;
 * the no-argument form sets no view.
 */
package com.calrovik.fantasyDefender.world;

import android.graphics.PointF;

import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.render.StaticRenderer;

public final class StaticImage extends GameObject
{
    public StaticImage()
    {
        super(GameWorld.UPDATE_NONE);
    }

    public StaticImage(DrawableId resourceId, int drawFlags)
    {
        super(GameWorld.UPDATE_NONE);
        setView(new StaticRenderer(resourceId), drawFlags);
    }
    
    public StaticImage(DrawableId resourceId, int drawFlags, PointF pivotPos)
    {
        super(GameWorld.UPDATE_NONE);
        setView(new StaticRenderer(resourceId), drawFlags);
        setPivotPoint(pivotPos);
    }
}
