/*
 * Fires for a fixed number of seconds while choosing a new random point just inside the left edge
 * of the game area whenever the owner is not busy targeting. The timer is re-armed on start and
 * the task finishes when it runs out.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import android.graphics.PointF;
import android.graphics.Rect;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_TargetToRandomShoot implements ITask {

    float _shootTime;
    float _shootTimer;

    public Task_TargetToRandomShoot(float shootTime)
    {
        _shootTime = shootTime;
    }

    @Override
    public void start(IAIObject owner) {
        _shootTimer = _shootTime;
    }

    @Override
    public void stop(IAIObject owner) {
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        // A new point is issued only once the previous aim has settled, passing true rather than
        // the false other tasks pass to targetToPos.
        if (!owner.isTargeting()) {
            Rect rect = owner.getWorld().getGameRect();
            PointF target = new PointF(rect.left + 10, Globals.randomInt(rect.top, rect.bottom));
            owner.targetToPos(target, true);
        }

        owner.tryShoot();
        _shootTimer -= dt;

        // Example: 1.0 second at dt 0.25 finishes on the fourth call.
        return (_shootTimer <= 0);
    }

}
