/*
 * Wave entry that shows a localized message, with time and delay values.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.utils.Localized;

public class MessageData implements IWaveData
{
	@Localized
	public String message;
	public float time;
	public float delay;
}
