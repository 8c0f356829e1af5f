/*
 * Contract for the in-game HUD: an update each frame with elapsed time, the selected turret, the
 * world and the level player, plus timed messages and tutorial hints.
 */
package com.calrovik.fantasyDefender.windows;

import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.level.LevelPlayer;
import com.calrovik.fantasyDefender.world.GameWorld;
import com.calrovik.fantasyDefender.world.PlayerTurret;

public interface IGameHUD {

	void updateHUD(float dt, PlayerTurret selectedTurret, GameWorld world, LevelPlayer levelPlayer);
	void showMessage(String text, float duration);
	boolean isMessageVisible();
	void hideMessage();
	void showTutorial(String text, DrawableId image);
	
}
