/*
 * Wave entry that shows a tutorial image with a localized message for some time.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.utils.Localized;

public class TutorialData implements IWaveData
{
	public DrawableId image;
	@Localized
	public String message;
	public float time;

	public TutorialData()
	{
	}
}
