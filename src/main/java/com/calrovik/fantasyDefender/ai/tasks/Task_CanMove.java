/*
 * Completes as soon as the owner's movement is enabled, so it can hold a TaskGroup until the unit
 * may move; start and stop do nothing.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_CanMove implements ITask {
    @Override
    public void start(IAIObject owner) {

    }

    @Override
    public void stop(IAIObject owner) {

    }

    @Override
    public boolean process(float dt, IAIObject owner) {
        return owner.isMoveEnabled();
    }
}
