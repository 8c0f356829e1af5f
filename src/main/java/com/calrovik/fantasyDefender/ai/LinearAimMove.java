/*
 * The root TaskGroup adds, in order, Task_WaitCanShoot, Task_Stop, Task_TargetToBase,
 * Task_Wait(1.0), Task_Shoot(2.0), Task_Wait(1.0), Task_SetMoveDir(180), Task_SetSpeed(1.0) and
 * Task_Wait(2.0). The 180 and 1.0 repeat the heading and speed values that bind sets.
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_SetMoveDir;
import com.calrovik.fantasyDefender.ai.tasks.Task_SetSpeed;
import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_Stop;
import com.calrovik.fantasyDefender.ai.tasks.Task_TargetToBase;
import com.calrovik.fantasyDefender.ai.tasks.Task_Wait;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class LinearAimMove extends AIController {

	@Override
	public ITask init() {
		return new TaskGroup()
			.add( new Task_WaitCanShoot() )
			.add( new Task_Stop() )
			.add( new Task_TargetToBase() )
			.add( new Task_Wait(1.0f))
			.add( new Task_Shoot(2.0f) )
			.add( new Task_Wait(1.0f))
			.add( new Task_SetMoveDir(180.0f))
			.add( new Task_SetSpeed(1.0f))
			.add( new Task_Wait(2.0f));
	}

}
