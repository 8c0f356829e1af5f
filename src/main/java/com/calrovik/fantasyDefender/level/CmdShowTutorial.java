/*
 * A wave command that shows a tutorial message with an image on the HUD when it starts. doWork
 * reports completion immediately, and it spawns no enemies.
 */
package com.calrovik.fantasyDefender.level;

import android.util.Log;

import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.TutorialData;

public class CmdShowTutorial extends WaveCommand {
	private DrawableId _image;
	private String _message;

	public CmdShowTutorial(TutorialData info, CommandCtx ctx) throws Exception {
		super(info.time);
		
		_image = info.image;
		_message = info.message;
	}

	@Override
	protected void onStart(CommandCtx ctx) {
		Log.i("ShowTutorial", "onStart");
		// The text and image are copied from the tutorial data at construction and passed
		// unchanged to the HUD.
		ctx.hud.showTutorial(_message, _image);
	}

	@Override
	protected void onStop(CommandCtx ctx) {
		Log.i("ShowTutorial", "onStop");
	}

	@Override
	protected boolean canStart(CommandCtx ctx) {
		return true;
	}
	@Override
	protected boolean doWork(float dt, CommandCtx ctx) {
		// Completing on the first tick leaves the HUD alone to handle the tutorial once it is
		// shown.
		return true;
	}

	@Override
	protected int getEnemySpawnCount() {
		// Both counts are 0, so the tutorial is ignored in enemy totals.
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
