/*
 * Sets the owner's speed factor on start and again on stop, and finishes once the factor is within
 * 0.001 of the requested value, passed to MathUtils.equals, or movement is disabled.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;
import com.calrovik.fantasyDefender.utils.MathUtils;

public class Task_SetSpeed implements ITask {
    private float _speedK;

    public Task_SetSpeed(float speedK)
    {
        _speedK = speedK;
    }

    @Override
    public void start(IAIObject owner) {
        owner.setSpeed(_speedK, false);
    }

    @Override
    public void stop(IAIObject owner) {
        owner.setSpeed(_speedK, true);
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        // The disabled-movement check keeps the task from waiting on a unit that cannot move.
        return MathUtils.equals(owner.getSpeedK(), _speedK, 0.001f) || !owner.isMoveEnabled();
    }
}
