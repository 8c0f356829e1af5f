package com.calrovik.fantasyDefender.ai;

import com.calrovik.fantasyDefender.ai.tasks.Task_MoveToRandomAndShoot;

public class MedAirCombat extends AIController {

	@Override
	public ITask init() {
		// The whole behaviour is a single task that moves to random points and shoots.
		return new TaskGroup()
				.add(new Task_MoveToRandomAndShoot(2.0f, 20.0f, 1.0f, 2.0f));
	}

	@Override
	protected void onBaseReached() {
		// keeps moving when the base line is reached
	}
}
