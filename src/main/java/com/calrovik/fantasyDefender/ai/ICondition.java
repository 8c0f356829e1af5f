/*
 * A test given the elapsed time and the controlled object.
 */
package com.calrovik.fantasyDefender.ai;

public interface ICondition {
	boolean check(float dt, IAIObject owner);
}
