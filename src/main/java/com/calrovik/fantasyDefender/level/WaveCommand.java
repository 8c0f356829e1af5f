/*
 * Base lifecycle for one timed level command: wait out a start timer, pass a start gate, run every
 * frame until done, then report finished. Subclasses supply the gate, the per-frame work, the
 * start, stop and forced-finish hooks, and the enemy counts that LevelPlayer sums.
 */
package com.calrovik.fantasyDefender.level;

public abstract class WaveCommand
{
	private boolean _isStarted = false;
	private boolean _isFinished = false;
	private float _startTimer;

	public WaveCommand(float startTimer)
	{
		_startTimer = startTimer;
	}

	/**
	 * Returns true on the frame the work completes and on every later call, which LevelPlayer
	 * treats as permission to skip idle time.
	 */
	public boolean update(float dt, CommandCtx ctx)
	{
		if (_isFinished)
			return true;
		
		if (!_isStarted)
		{
			// The timer stops at zero or below and stays there while canStart refuses, which is
			// how LevelPlayer tells a wave that is about to start.
			if (_startTimer > 0.0f)	_startTimer -= dt;
			if (_startTimer > 0.0f)
				return false;
			if (!canStart(ctx))	return false;
			_isStarted = true;
			onStart(ctx);
		}
		
		_isFinished = doWork(dt, ctx);
		if (_isFinished)
			onStop(ctx);
		return _isFinished;
	}

	protected abstract int getEnemyLeftCount();
	protected abstract int getEnemySpawnCount();

	public boolean inProgress()
	{
		return _isStarted && !_isFinished;
	}

	public float getStartTimer()
	{
		return _startTimer;
	}

	public boolean isFinished()
	{
		return _isFinished;
	}

	public void setStartTimer(float startTimer)
	{
		_startTimer = startTimer;
	}

	protected abstract boolean canStart(CommandCtx ctx);
	protected abstract void onStart(CommandCtx ctx);
	protected abstract boolean doWork(float dt, CommandCtx ctx);
	protected abstract void onStop(CommandCtx ctx);
	protected abstract void onInstantFinish(CommandCtx ctx);

	/**
	 * Skips onStop and leaves the started flag unset; inProgress still reads false because
	 * finished is set.
	 */
	public void instantFinish(CommandCtx ctx)
	{
		onInstantFinish(ctx);
		_startTimer = 0.0f;
		_isFinished = true;
	}
}
