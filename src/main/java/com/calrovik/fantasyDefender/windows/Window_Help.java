/*
 * Builds a help sequence from the tutorial entries in the waves of the first levels and shows it
 * one message at a time in the tutorial panel. The Ok button advances, and the window closes
 * itself when the list runs out, right away if it is empty.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.View;

import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.DrawableId;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.IWaveData;
import com.calrovik.fantasyDefender.gameData.LevelData;
import com.calrovik.fantasyDefender.gameData.LevelDesc;
import com.calrovik.fantasyDefender.gameData.TutorialData;
import com.calrovik.fantasyDefender.level.LevelPlayer;
import com.calrovik.fantasyDefender.ui.Window;

import java.util.ArrayList;

public class Window_Help extends Window
{
	private ArrayList<TutorialData> _messages = new ArrayList<TutorialData>();
	/**
	 * Index of the next message to show; _showNextMessage moves it forward.
	 */
	private int _nextMessage = 0;
	
	/**
	 * Only this many leading levels are scanned for tutorial waves.
	 */
	private static final int NUM_LEVELS = 5;
	
	
	@Override
	public void onCreate()
	{
	}

	
	@Override
	public void onShow()
	{
		_parent.setContentView(R.layout.main_help);
		
		resetHandlers();

		LevelDesc[] levels = GameData.getLevels();
		
		_messages.clear();
		
		int c = Math.min(levels.length, NUM_LEVELS);
		
		for (int levelId = 0; levelId < c; ++levelId)
		{
			try
			{
				// If a level fails to load, it is skipped in silence and the scan moves on.
				LevelData data = LevelPlayer.loadLevel(levels[levelId]);
				
				for(int i = 0; i < data.waves.length; ++i)
				{
					IWaveData info = data.waves[i];
					
					if (info instanceof TutorialData)
					{
						_messages.add((TutorialData)info);
					}
				}
			}
			catch(Exception e)
			{
			}
			
			// Adding UI tutorial message 
			if (levelId == 0)
			{
				try
				{
					TutorialData d = new TutorialData();
					d.message = _parent.getString(R.string.tut_ui_text1);
					d.image = new DrawableId("t_tutorial_intermission_shop");
					_messages.add(d);
				}
				catch(Exception e)
				{
				}
			}
		}

		_nextMessage = 0;
		
		setOnClick(R.id.btOk, "btOk_Click");
		
		if (!_showNextMessage())
		{
			_parent.hideWindow(this);
		}
	}
	
	
	private boolean _showNextMessage()
	{
		// Returns true if a message was shown, and false once every message has been used.
		boolean res = false;
		
		if (_nextMessage < _messages.size())
		{
			TutorialData d = _messages.get(_nextMessage);
			Window_Tutorial.initView(_parent.findViewById(R.id.pTutorial), d.message, d.image, 0, Window_Tutorial.BackOpacity.None);
			
			_nextMessage++;
			res = true;
		}
		
		return res;
	}

	
	@Override
	public void onHide()
	{
	}

	
	@Override
	public void onDestroy()
	{
	}

	
	@Override
	public boolean onBackButton()
	{
		return false;
	}
	
	
	public void btOk_Click(View v)
	{
		// When no message remains, the help window closes.
		if (!_showNextMessage())
		{
			_parent.hideWindow(this);
		}
	}
}
