/*
 * Its task tree is one TaskGroup holding, in order, Task_WaitCanShoot,
 * Task_TargetToEnemyShoot(1.0, 2.0) and Task_Wait(1.0).
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToEnemyShoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Wait;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class BaseTurretAI extends AIController {

	@Override
	public ITask init() {
		return new TaskGroup()
				.add(new Task_WaitCanShoot())
				.add(new Task_TargetToEnemyShoot(1.0f, 2.0f))
				.add(new Task_Wait(1.0f));
	}

}
