/*
 * A wave command that shows a text message on the HUD with a delay when it starts. doWork reports
 * completion immediately, and it spawns no enemies.
 */
package com.calrovik.fantasyDefender.level;

import android.util.Log;

import com.calrovik.fantasyDefender.gameData.MessageData;

public class CmdShowMessage extends WaveCommand {
	private float _delay;
	private String _message;

	public CmdShowMessage(MessageData info, CommandCtx ctx) throws Exception {
		super(info.time);
		
		_delay = info.delay;
		_message = info.message;
	}

	@Override
	protected void onStart(CommandCtx ctx) {
		Log.i("ShowMessage", "onStart");
		// The message and delay are copied from the data at construction. The HUD receives them
		// unchanged on every start.
		ctx.hud.showMessage(_message, _delay);
	}

	@Override
	protected void onStop(CommandCtx ctx) {
		Log.i("EnemyWave", "onStop");
	}

	@Override
	protected boolean canStart(CommandCtx ctx) {
		return true;
	}
	@Override
	protected boolean doWork(float dt, CommandCtx ctx) {
		// Returning true on the first tick means the command holds no ongoing work after the HUD
		// call.
		return true;
	}

	@Override
	protected int getEnemySpawnCount() {
		// Both counts are 0, so this command adds nothing to enemy totals.
		return 0;
	}

	@Override
	protected int getEnemyLeftCount() {
		return 0;
	}

	@Override
	protected void onInstantFinish(CommandCtx ctx) {
	}

}
