/*
 * Points the owner's movement at a spot in the spawn area given as fractions of its width and
 * height, or away from it in retreat mode, optionally calling targetToZero as well. The task
 * finishes when rotation has settled and, unless waiting is switched off, when targeting has
 * settled too.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import android.graphics.PointF;
import android.graphics.Rect;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_SetMoveDirToPos implements ITask {
    private float _posX;
    /**
     * A negative value means a random row is chosen on each start.
     */
    private float _posY = -1.0f;
    private boolean _targeting = true;
    private boolean _targetingWait = true;
    private PointF _dir;
    private boolean _retreat;

    public Task_SetMoveDirToPos(float posX) {
        _posX = posX;
    }

    public Task_SetMoveDirToPos(float posX, float posY) {
        _posX = posX;
        _posY = posY;
    }

    public Task_SetMoveDirToPos(float posX, boolean retreat) {
        _posX = posX;
        _retreat = retreat;
    }

    /**
     * Skips the targetToZero calls in both start and stop.
     */
    public Task_SetMoveDirToPos noTargeting() {
        _targeting = false;
        return this;
    }

    /**
     * Lets the task finish once rotation is done even while targeting is still moving.
     */
    public Task_SetMoveDirToPos noWaitTargeting() {
        _targetingWait = false;
        return this;
    }

    @Override
    public void start(IAIObject owner) {
        Rect rect = owner.getWorld().getSpawnRect();

        float x = rect.left + _posX * rect.width();
        // Example: rect top 0, height 300 and posY 0.5 give y 150; with posY -1 a fresh random
        // fraction is used.
        float y = (_posY < 0 ? Globals.randomFloat(0.0f, 1.0f) : _posY);
        y = rect.top + y * rect.height();
        PointF pos = owner.getPosition();

        // Retreat reverses the vector to owner minus point; example: owner x 200 and point x 600
        // give direction x -400.
        if (_retreat)
            _dir = new PointF(pos.x - x, pos.y - y);
        else
            _dir = new PointF(x - pos.x, y - pos.y);

        owner.setMoveDir(_dir, false);
        if (_targeting)
            owner.targetToZero(false);
    }

    @Override
    public void stop(IAIObject owner) {
        // The direction is applied in stop only if start has computed one.
        if (_dir != null)
            owner.setMoveDir(_dir, true);
        if (_targeting)
            owner.targetToZero(true);
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        if (_targetingWait && _targeting)
            return !owner.isRotating() && !(_targeting && owner.isTargeting());
        else
            return !owner.isRotating();
    }
}
