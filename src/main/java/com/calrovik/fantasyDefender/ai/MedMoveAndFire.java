/*
 * The root TaskGroup adds Task_ForwardToX(0.5), Task_Stop, Task_TargetToBase, Task_WaitCanShoot
 * and Task_Shoot(2.0). It then adds Task_SetMoveDir(180), Task_ForwardToX(0.25) and a second
 * Task_Stop, and ends with a nested TaskGroup holding Task_TargetToRandomShoot(2.0).
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_ForwardToX;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDir;
import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToBase;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToRandomShoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class MedMoveAndFire extends AIController {
	@Override
	public ITask init() {
		return new TaskGroup()
				.add(new Task_ForwardToX(0.5f))
				.add(new Task_Stop())
				.add(new Task_TargetToBase())
				.add( new Task_WaitCanShoot() )
				.add( new Task_Shoot(2.0f))
				.add(new Task_SetMoveDir(180.0f))
				.add(new Task_ForwardToX(0.25f))
				.add(new Task_Stop())
				.add( new TaskGroup()
						.add( new Task_TargetToRandomShoot(2.0f) ));
	}
}
