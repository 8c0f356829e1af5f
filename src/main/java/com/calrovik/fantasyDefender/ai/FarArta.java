/*
 * The root TaskGroup adds Task_ForwardToX(0.85) and Task_Stop, then a nested TaskGroup with
 * Task_TargetToBase, Task_WaitCanShoot and Task_Shoot(2.0), so the shooting steps sit in their own
 * group after the stop.
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_ForwardToX;
import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToBase;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class FarArta extends AIController {
	@Override
	public ITask init() {
		return new TaskGroup()
			.add( new Task_ForwardToX(0.85f))
			.add( new Task_Stop() )
			.add( new TaskGroup()
					.add( new Task_TargetToBase() )
					.add( new Task_WaitCanShoot() )
					.add( new Task_Shoot(2.0f)) 
				);
	}
}
