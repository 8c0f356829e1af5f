/*
 * Progress sink that splits work into nested ranges of steps.
 */
package com.calrovik.fantasyDefender;

public interface ILoadingListener
{
	public abstract void push(int stepCount_);
	public abstract void pop();
	public abstract void oneStep();
}
