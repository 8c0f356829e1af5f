/*
 * The root TaskGroup adds Task_ForwardToX(0.75), Task_SetMoveDirToPos(0.25),
 * Task_ForwardToX(0.25), Task_Stop, Task_SetMoveDir(180) and finally a nested TaskGroup holding
 * only Task_TargetToRandomShoot(2.0).
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_ForwardToX;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDir;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDirToPos;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToRandomShoot;

public class MedLongManeuver extends AIController {

	@Override
	public ITask init() {
		return new TaskGroup()
				.add(new Task_ForwardToX(0.75f))
				.add(new Task_SetMoveDirToPos(0.25f))
				.add(new Task_ForwardToX(0.25f))
				.add(new Task_Stop())
				.add(new Task_SetMoveDir(180.0f))
				.add(new TaskGroup()
						.add( new Task_TargetToRandomShoot(2.0f) ));
	}
}
