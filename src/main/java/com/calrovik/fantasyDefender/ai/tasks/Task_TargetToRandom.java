/*
 * Starts aiming at a random point just inside the left edge of the game area, unless the owner is
 * already targeting, and finishes on its first process call without waiting for the aim to settle.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import android.graphics.PointF;
import android.graphics.Rect;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_TargetToRandom  implements ITask {
    @Override
    public void start(IAIObject owner) {
        // An aim already in progress is left alone, so consecutive starts do not interrupt it.
        if (!owner.isTargeting()) {
            Rect rect = owner.getWorld().getGameRect();
            // x is 10 pixels right of the game rectangle's left edge; y comes from
            // Globals.randomInt between top and bottom.
            PointF target = new PointF(rect.left + 10, Globals.randomInt(rect.top, rect.bottom));
            owner.targetToPos(target, false);
        }
    }

    @Override
    public void stop(IAIObject owner) {
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        return true;
    }

}
