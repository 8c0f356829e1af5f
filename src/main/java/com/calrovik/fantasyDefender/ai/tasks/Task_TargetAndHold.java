/*
 * Aims the owner at random points just inside the left edge of the game area, keeping each point
 * for a random hold time, and calls tryShoot on every frame. Its process never returns true, so it
 * runs until the parent stops or removes it.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import android.graphics.PointF;
import android.graphics.Rect;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_TargetAndHold  implements ITask {

    PointF _targetPoint;
    /**
     * Seconds left before a new point is chosen.
     */
    float _holdTimer;
    float _holdTimeMax;
    float _holdTimeMin;
    float _shootTime;
    float _shootTimer;

    public Task_TargetAndHold(float shootTime, float holdTimeMin, float holdTimeMax)
    {
        _holdTimeMin = holdTimeMin;
        _holdTimeMax = holdTimeMax;
    }

    @Override
    public void start(IAIObject owner) {
        _shootTimer = _shootTime;
        // A point and hold time are chosen at once, so process always has a target.
        _nextTarget(owner);
    }

    @Override
    public void stop(IAIObject owner) {
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        _holdTimer -= dt;
        if (_holdTimer <= 0) {
            _nextTarget(owner);
        }

        // The aim is re-issued every frame, not only when a new point is picked.
        owner.targetToPos(_targetPoint, false);
        owner.tryShoot();
        _shootTimer -= dt;

        return false;
    }

    private void _nextTarget(IAIObject owner)
    {
        // Example: min 1 and max 3 give a hold between 1 and 3 seconds from Globals.randomFloat.
        _holdTimer = Globals.randomFloat(_holdTimeMin, _holdTimeMax);

        Rect rect = owner.getWorld().getGameRect();
        // x sits 10 pixels right of the game rectangle's left edge; y is drawn by
        // Globals.randomInt between its top and bottom.
        _targetPoint = new PointF(rect.left + 10, Globals.randomInt(rect.top, rect.bottom));
    }

}
