/*
 * Difficulty settings: localized name, armorK, hpK and spawnK values, a tutorial flag, and a
 * starting image with a localized message.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.utils.Localized;

public class DifficultyData extends NamedData {
	@Localized
	public String locName;
	
	public float armorK;
	public float hpK;
	public float spawnK;
	
	public boolean showTutorial;
	
	public DrawableId startingImage;
	@Localized
	public String startingMessage;
}
