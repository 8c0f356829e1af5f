/*
 * The root TaskGroup adds Task_Wait(1.0) and then a nested TaskGroup built with a Cond_BaseReached
 * condition, holding Task_TargetToBase, Task_WaitCanShoot and Task_Shoot(2.0).
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.condition.Cond_BaseReached;
import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToBase;
import com.calrovik.fantasyDefender.ai.tasks.Task_Wait;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class CloseAim extends AIController {

	@Override
	public ITask init() {
		return new TaskGroup()
			.add(new Task_Wait(1.0f))			
			.add(new TaskGroup(new Cond_BaseReached())
					.add(new Task_TargetToBase())
					.add(new Task_WaitCanShoot())
					.add( new Task_Shoot(2.0f) )
				);
	}

}
