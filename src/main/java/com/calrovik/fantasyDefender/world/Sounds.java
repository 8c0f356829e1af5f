/*
 * A static sound and music manager built on a CustomSoundPool and a single MediaPlayer. init gets
 * the AudioManager, registers the click sound for preloading and applies the enable flags.
 * Resource ids map to pool ids in _loadedSounds, which is rebuilt from _preloadSounds whenever
 * sounds are enabled and dropped with the pool when they are disabled. Music uses one looping
 * player per track. Disabling music only mutes that player, while stopMusic releases it. Pause
 * requests are ignored while setLockPause holds, and playMusic lifts that lock and resumes the
 * player.
 */
package com.calrovik.fantasyDefender.world;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.SoundId;

import java.util.ArrayList;
import java.util.HashMap;

public class Sounds 
{
    private static boolean _soundsEnabled = false;
    private static boolean _musicEnabled = false;

    /**
     * The track that enableMusic starts.
     */
    private static int _musicResourceId = R.raw.music_menu_01;
    
    private static CustomSoundPool _sounds;
    /**
     * Maps a raw resource id to its pool id; it is null while sounds are disabled.
     */
    private static HashMap<Integer,Integer> _loadedSounds;
    /**
     * Outlives disabling, so enabling sounds again reloads every registered sound.
     */
    private static ArrayList<Integer> _preloadSounds;
    private static MediaPlayer _musicPlayer;

    private static AudioManager _audioManager;
    
    private Sounds()
    {
    }
    
    public static void init(boolean enableSounds, boolean enableMusic)
    {
        // If this fails, _audioManager stays null and playMusic skips setting the volume.
        try
        {
            _audioManager = (AudioManager) Globals.context.getSystemService(Context.AUDIO_SERVICE);
        }
        catch (Exception e) {}
        
        // Must exist before enableSounds below, which iterates it.
        _preloadSounds = new ArrayList<Integer>();
        preloadSound(R.raw.push_button_01);
        
        enableSounds(enableSounds);
        enableMusic(enableMusic);
    }

    public static void deinit()
    {
        enableSounds(false);
        enableMusic(false);
        stopMusic();
    }
    
    public static void preloadSound(int resourceId)
    {
        // A resource is registered once, and it is loaded right away only if the pool exists;
        // otherwise it loads on the next enableSounds(true).
        if (resourceId > 0)
        {
            int i = _preloadSounds.indexOf(resourceId);
            if (i < 0)
            {
                _preloadSounds.add(resourceId);
            }
    
            getSoundId(resourceId);
        }
    }
    
    public static int getSoundId(int resourceId)
    {
        // Returns 0 while sounds are disabled; playSound treats 0 as not loaded.
        int sndId = 0;
        
        if (_loadedSounds != null && _sounds != null)
        {
            Integer id = _loadedSounds.get(resourceId);
            if (id != null)
            {
                sndId = id;
            }
            else
            {
                // Each resource is loaded into the pool once, and later calls reuse the cached id.
                sndId = _sounds.load(Globals.context, resourceId);
                _loadedSounds.put(resourceId, sndId);
            }
        }

        return sndId;
    }
    
    public static int playSound(SoundId data, boolean loop)
    {
        int id = 0;
        if (_soundsEnabled && data != null)
        {
            int sndId = getSoundId(data.getId());
            if (sndId != 0)
            {
                if (data != null)
                {
                    id = _playSound(sndId, loop);
                }
            }
            else
            {
            	Log.e("Sounds", "Sound '" + data.getName() + "' is not loaded!");
            }
        }
        return id;
    }
    
    private static int _playSound(int sndId, boolean loop)
    {
        int id = 0;
        if (_soundsEnabled && _sounds != null)
        {
            if (sndId > 0)
            {
                // Returns the pool's play result, or 0 when nothing was played.
                id = _sounds.play(sndId);
            }
        }
        
        return id;
    }
    
    public static void enableSounds(boolean enable)
    {
        if (_soundsEnabled != enable)
        {
            // Disabling releases the pool and forgets every id, because pool ids are not valid in
            // a new pool.
            if (!enable && _sounds != null)
            {
                _sounds.release();
                _loadedSounds = null;
                _sounds = null;
            }
            else if (enable)
            {
            	try
            	{
            		// If the pool cannot be created, _sounds stays null and getSoundId keeps
            		// returning 0.
            		_sounds = new CustomSoundPool();
            	}
            	catch (Exception e) {}
            	
                _loadedSounds = new HashMap<Integer,Integer>();

                for (Integer id : _preloadSounds)
                {
                    getSoundId(id);
                }
            }
            _soundsEnabled = enable;
        }
    }
    
    public static void enableMusic(boolean enable)
    {
        if (_musicEnabled != enable)
        {
            _musicEnabled = enable;
            
            // Calls playMusic with the current track, which creates the player if none exists and
            // sets its volume to the stream level, or to zero when disabled.
            playMusic(_musicResourceId);
        }
    }
    
    public static void playMusic(int resourceId)
    {
        if (resourceId > 0)
        {
            // Clears any pause lock and resumes a paused player before choosing the track.
            _enablePauseControl = true;
            pauseMusic(false);
            
        	// The same track with a live player is kept playing instead of restarting.
        	if (_musicResourceId != resourceId || _musicPlayer == null)
        	{
        		stopMusic();
        		
        	    _musicResourceId = resourceId;

        	    try
        	    {
	                _musicPlayer = MediaPlayer.create(Globals.context, _musicResourceId);
        	    }
        	    catch (Exception e)
        	    {
        	        _musicPlayer = null;
        	    }
                
                if (_musicPlayer != null)
                {
                    Log.i("Sounds", "starting music...");
                    _musicPlayer.setLooping(true);
                    _musicPlayer.start();
                }
        	}
        	
            if (_musicPlayer != null && _audioManager != null)
            {
                // disabled music keeps playing muted
                if (_musicEnabled)
                {
                    float vol = _audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float maxVol = _audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                    // Converts the stream level to a 0 to 1 volume: level 6 of 15 gives 0.4.
                    vol /= maxVol;
                    
                    _musicPlayer.setVolume(vol, vol);
                }
                else
                {
                    _musicPlayer.setVolume(0, 0);
                }
            }
        }
    }
    
    public static void stopMusic()
    {
        // Also while music is disabled, as the player then still plays muted.
        if (_musicPlayer != null)
        {
            Log.i("Sounds", "stopping music...");
            
            _musicPlayer.stop();
            _musicPlayer.release();
            _musicPlayer = null;
        }

        _musicPlayer = null;
    }
    
    public static boolean isSoundsEnabled()
    {
        return _soundsEnabled;
    }
    
    public static boolean isMusicEnabled()
    {
        return _musicEnabled;
    }
    
    /**
     * Defaults to true, so pauseMusic works until setLockPause(true) is called.
     */
    private static boolean _enablePauseControl = true;
    public static void setLockPause(boolean isLocked)
    {
        _enablePauseControl = !isLocked;
    }
    
    public static void pauseMusic(boolean pause)
    {
        if (_enablePauseControl && _musicPlayer != null)
        {
            if (pause)
            {
                _musicPlayer.pause();
            }
            else
            {
                _musicPlayer.start();
            }
        }
    }
    
    public static void playClick()
    {
    	// Plays the click sound registered in init, going straight to the pool by resource id.
    	int sndId = getSoundId(R.raw.push_button_01);
        _playSound(sndId, false);
    }
}
