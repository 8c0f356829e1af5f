/*
 * Same sequence as MedLongManeuver, except that the second Task_ForwardToX, to 0.25, also receives
 * a Task_TargetToRandomShoot(2.0). The order is forward to 0.75, direction toward position 0.25,
 * forward to 0.25, stop, direction 180, then a nested group with Task_TargetToRandomShoot(2.0).
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_ForwardToX;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDir;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDirToPos;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToRandomShoot;

public class MedFastManeuver extends AIController {

	@Override
	public ITask init() {
		return new TaskGroup()
				.add(new Task_ForwardToX(0.75f))
				.add(new Task_SetMoveDirToPos(0.25f))
				.add(new Task_ForwardToX(0.25f, new Task_TargetToRandomShoot(2.0f)))
				.add(new Task_Stop())
				.add(new Task_SetMoveDir(180.0f))
				.add(new TaskGroup()
						.add( new Task_TargetToRandomShoot(2.0f) ));
	}
}
