/*
 * A step of AI behaviour; AIController starts the root task in bind and processes it on each
 * control call.
 */
package com.calrovik.fantasyDefender.ai;

public interface ITask {
	void start(IAIObject owner);
	boolean process(float dt, IAIObject owner);
	void stop(IAIObject owner);
}
