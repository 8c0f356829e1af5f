/*
 * The root TaskGroup holds only Task_WaitCanShoot followed by Task_Shoot(2.0), with no movement
 * task added.
 */
package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_Shoot;
import com.calrovik.fantasyDefender.ai.tasks.Task_WaitCanShoot;

public class LinearMove extends AIController {

	@Override
	public ITask init() {
		return new TaskGroup()
				.add( new Task_WaitCanShoot() )
				.add( new Task_Shoot(2.0f) );
	}

}
