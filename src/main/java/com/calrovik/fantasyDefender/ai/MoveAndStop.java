/*
 * Builds a single repeating cycle: Task_WaitCanShoot, halt, aim at a base target, pause, fire for
 * two seconds, pause, then turn to 180 degrees and drive at full speed for two seconds.
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDir;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetSpeed;
import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToBase;
import com.calrovik.fantasyDefender.ai.tasks.Task_Wait;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class MoveAndStop  extends AIController {

    @Override
    public ITask init() {
        // With no condition the group wraps from the last Task_Wait back to Task_WaitCanShoot, so
        // the cycle never ends.
        return new TaskGroup()
        .add(new Task_WaitCanShoot())
        .add(new Task_Stop())
        .add(new Task_TargetToBase())
        .add(new Task_Wait(1.0f))
        .add(new Task_Shoot(2.0f))
        .add(new Task_Wait(1.0f))
        .add(new Task_SetMoveDir(180.0f))
        .add(new Task_SetSpeed(1.0f))
        .add(new Task_Wait(2.0f));
    }
}
