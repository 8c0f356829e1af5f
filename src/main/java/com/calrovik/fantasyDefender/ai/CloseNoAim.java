/*
 * The root TaskGroup adds Task_Wait(1.0), then a TaskGroup built with Cond_BaseReached that holds
 * only Task_TargetToRandomShoot(2.0).
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.condition.Cond_BaseReached;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToRandomShoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Wait;

public class CloseNoAim extends AIController {

	@Override
	public ITask init() {
		return new TaskGroup()
			.add(new Task_Wait(1.0f))			
			.add(new TaskGroup(new Cond_BaseReached())
					.add( new Task_TargetToRandomShoot(2.0f) )
				);
	}

}
