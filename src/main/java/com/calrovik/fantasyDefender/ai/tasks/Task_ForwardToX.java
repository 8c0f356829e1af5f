/*
 * Drives the owner toward a target x inside the spawn area, optionally firing while moving through
 * a repeating child task, and finishes once the owner reaches or passes that x or stops moving.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import android.graphics.Rect;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_ForwardToX implements ITask {
    private float _positionX;
    /**
     * Fraction of the spawn rectangle's width at which the target x lies.
     */
    private float _k;
    private ITask _shootTask;

    public Task_ForwardToX(float k) {
        _k = k;
    }

    public Task_ForwardToX(float k, ITask shootTask) {
        _k = k;
        _shootTask = shootTask;
    }

    @Override
    public void start(IAIObject owner) {
        Rect rect = owner.getWorld().getSpawnRect();
        // Example: spawn left 100, width 400, k 0.5 gives target x 300.
        _positionX = _k * rect.width() + rect.left;
        // Speed is set only when the owner is right of the target; an owner already at or left of
        // it keeps its current speed.
        if (owner.getX() > _positionX) {
            owner.setSpeed(1.0f, false);
        }
        if (_shootTask != null)
            _shootTask.start(owner);
    }

    @Override
    public void stop(IAIObject owner) {
        if (_shootTask != null)
            _shootTask.stop(owner);
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        // Stays true when the owner is not moving or movement is disabled, so a halted unit ends
        // the task at once.
        boolean result = true;

        if (owner.isMoving() && owner.isMoveEnabled()) {
            if (_shootTask != null) {
                // The shoot task is stopped and restarted each time it finishes, so it repeats for
                // as long as the move lasts.
                if (_shootTask.process(dt, owner)) {
                    _shootTask.stop(owner);
                    _shootTask.start(owner);
                }
            }

            result = (owner.getX() <= _positionX);
        }

        return result;
    }
}
