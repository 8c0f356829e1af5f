/*
 * Finishes on the first tick the owner reports it can shoot; start and stop do nothing and no
 * state is kept.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_WaitCanShoot implements ITask {

	@Override
	public void start(IAIObject owner) {
	}

	@Override
	public void stop(IAIObject owner) {
	}

	@Override
	public boolean process(float dt, IAIObject owner) {
		return owner.canShoot();
	}

}
