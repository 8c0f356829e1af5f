/*
 * Builds a behaviour for a unit that advances to the middle of the spawn area, then shuttles
 * between the points a quarter and three quarters across it, stopping at each to aim at a base
 * target and fire for two seconds.
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_ForwardToX;
import com.calrovik.fantasyDefender.ai.tasks.Task_RetreatToX;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDirToPos;
import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToBase;

public class MedRetreatFire extends AIController {
    @Override
    public ITask init() {
        // The inner group has no condition and is never empty, so its process returns false on
        // every call; the outer group therefore never moves past it.
        return new TaskGroup()
        .add(new Task_ForwardToX(0.5f))

        .add(new TaskGroup()
            .add(new Task_SetMoveDirToPos(0.25f).noWaitTargeting())
            .add(new Task_ForwardToX(0.25f))
            .add(new Task_Stop())
            .add(new Task_TargetToBase())
            .add(new Task_Shoot(2.0f))

            .add(new Task_SetMoveDirToPos(0.75f, true).noWaitTargeting())
            .add(new Task_RetreatToX(0.75f))
            .add(new Task_Stop())
            .add(new Task_TargetToBase())
            .add(new Task_Shoot(2.0f)));
    }
}
