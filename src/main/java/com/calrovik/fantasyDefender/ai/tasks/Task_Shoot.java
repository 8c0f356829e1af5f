/*
 * Calls tryShoot on every frame for a fixed number of seconds, then reports done; the timer is
 * re-armed on each start.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_Shoot implements ITask {
    private float _shootTimer;
    private float _shootTime;

    public Task_Shoot(float shootTime)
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
        owner.tryShoot();
        _shootTimer -= dt;
        // Example: 2.0 seconds at dt 0.5 leaves 1.5, 1.0, 0.5, 0.0 and finishes on the fourth
        // call.
        return _shootTimer <= 0.0f;
    }
}
