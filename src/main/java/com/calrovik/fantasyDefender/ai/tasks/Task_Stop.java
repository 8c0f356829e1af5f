/*
 * Sets the owner's speed to zero on start and stop, and finishes once the owner is no longer
 * moving or its movement is disabled.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_Stop implements ITask {

    @Override
    public void start(IAIObject owner) {
        owner.setSpeed(0, false);
    }

    @Override
    public void stop(IAIObject owner) {
        owner.setSpeed(0, true);
    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        return (!owner.isMoving() || !owner.isMoveEnabled());
    }
}
