/*
 * Plays short sounds through one MediaPlayer per resource and hands out ids that are list
 * positions plus one, with 0 meaning no sound. load returns the existing id for a resource that is
 * already loaded. play restarts the player from the start. release stops and frees every player
 * and empties the list.
 */
package com.calrovik.fantasyDefender.world;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

public class CustomSoundPool {
	private static class SoundInfo {
		MediaPlayer player;
		int resourceId;
	};
	
	private ArrayList<SoundInfo> _sounds = new ArrayList<SoundInfo>();
	
	/**
	 * Returns 0 if MediaPlayer.create gives null or throws, and play treats that id as a no-op.
	 */
	public int load(Context ctx, int resourceId) {
		int result = 0;
		
		for(int i = 0; i < _sounds.size(); i++) {
			if(_sounds.get(i).resourceId == resourceId) {
				result = i + 1;
				break;
			}
		}
		
		if(result == 0) {
			try {
				MediaPlayer player = MediaPlayer.create(ctx, resourceId);
				if(player == null)
					return result;

				SoundInfo info = new SoundInfo();
				
				info.resourceId = resourceId;
				info.player = player;
				
				_sounds.add(info);
				
				result = _sounds.size();
			}
			catch(Exception e) {}
		}
		
		return result;
	}
	
	public int play(int soundId) {
		int result = 0;
		
		if(soundId <= 0)
			result = 0;
		else {
			// The id is one past the list index; an id above the number of loaded sounds is not
			// checked here.
			SoundInfo info = _sounds.get(soundId - 1);
			
			// Seeking first makes a repeated play restart the sound, even when the player is
			// already running.
			info.player.seekTo(0);
			
			if(!info.player.isPlaying()) {
				info.player.start();
			}
			
			result = soundId;
		}
		
		return result;
	}
	
	public void stopAll() {
		for(SoundInfo info : _sounds) {
			info.player.stop();
			// A stopped player must be prepared again before play can start it.
			try {
				info.player.prepare();
			}
			catch(Exception e) {}
		}
	}
	
	public void release() {
		for(SoundInfo info : _sounds) {
			info.player.stop();
			info.player.release();
			info.player = null;
		}
		
		_sounds.clear();
	}
}
