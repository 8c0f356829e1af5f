/*
 * Builds a behaviour that advances to half the spawn width and stops, then repeatedly aims at a
 * base target, runs Task_WaitCanShoot and fires for two seconds.
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_ForwardToX;
import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToBase;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class MedStopAim extends AIController {
    @Override
    public ITask init() {
        // The last child has no condition, so the aim-and-fire cycle repeats and the outer group
        // never finishes.
        return new TaskGroup()
        .add(new Task_ForwardToX(0.5f))

        .add(new Task_Stop())

        .add(new TaskGroup()
            .add(new Task_TargetToBase())
            .add(new Task_WaitCanShoot())
            .add(new Task_Shoot(2.0f)));
    }
}
