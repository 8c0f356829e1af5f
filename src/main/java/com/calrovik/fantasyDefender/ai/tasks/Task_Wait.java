/*
 * Counts down a fixed wait: start reloads the timer from the constructor's time, and process
 * subtracts each frame delta until the timer reaches zero or below.
 */
package com.calrovik.fantasyDefender.ai.tasks;

import com.calrovik.fantasyDefender.ai.IAIObject;
import com.calrovik.fantasyDefender.ai.ITask;

public class Task_Wait implements ITask {
	private float _time;
	private float _timer;
	
	public Task_Wait(float waitTime) {
		_time = waitTime;
	}

	@Override
	public void start(IAIObject owner) {
		_timer = _time;
	}

	@Override
	public void stop(IAIObject owner) {
	}

	@Override
	public boolean process(float dt, IAIObject owner) {
		_timer -= dt;
		return _timer <= 0;
	}

}
