/*
 * Raw sound resource id that, once resolved, also preloads the sound through Sounds using the
 * looked-up id.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.world.Sounds;

public class SoundId extends ResourceId
{
	public SoundId()
	{
		super();
	}
	
	public SoundId(String resName) throws Exception
	{
		super(resName, T_RAW);
	}
	
	@Override
	public void resolve() throws Exception
	{
		super.resolve();
		Sounds.preloadSound(getId());
	}
}
