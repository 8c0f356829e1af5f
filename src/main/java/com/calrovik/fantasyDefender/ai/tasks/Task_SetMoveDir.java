/*
 * Turns the owner to a fixed heading in degrees and calls targetToZero, passing false on start and
 * true on stop, and finishes once neither rotation nor targeting is still in progress.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_SetMoveDir implements ITask {
    private float _angleDeg;

    public Task_SetMoveDir(float angleDeg)
    {
        _angleDeg = angleDeg;
    }

    @Override
    public void start(IAIObject owner) {
        owner.setMoveDir(_angleDeg, false);
        owner.targetToZero(false);
    }

    @Override
    public void stop(IAIObject owner) {
        owner.setMoveDir(_angleDeg, true);
        owner.targetToZero(true);
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        // Both the turn and the targetToZero call started in start must have settled before the
        // group moves on.
        return !owner.isRotating() && !owner.isTargeting();
    }
}
