/*
 * Shows the end-of-level screen over the game. It pauses the game and lets pending achievements go
 * first, then inflates a win or lose layout and adds it to the activity's content. On a win it
 * advances and saves the profile's level and bonus coins. It then runs two java.util.Timer tasks
 * that post UI updates through runOnUiThread: one counts kills, base health, gold and silver up
 * from zero, the other pulses the tap prompt's colour. Continue first skips the counting delay and
 * then opens the intermission screen, restart hides the window and restarts the game, and onHide
 * cancels both timers and removes the inflated view.
 */
package com.calrovik.fantasyDefender.windows;

import android.graphics.Color;
import android.util.FloatMath;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.IntermissionActivity;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.AchievmentData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.LevelRewardData;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.utils.MathUtils;
import com.calrovik.fantasyDefender.world.GameWorld;

import java.util.Timer;
import java.util.TimerTask;

public class Window_Aftermath extends Window
{
    /**
     * View ids of the achievement icon slots; a mission with more achievements than slots shows
     * only the first four, and slots left over are hidden.
     */
    private static final int[] g_imgAchievment = new int[]
            {
            	R.id.imgAchievment1,
            	R.id.imgAchievment2,
            	R.id.imgAchievment3,
            	R.id.imgAchievment4,
            };
    
	private GameActivity _game;
	private LevelRewardData _reward;
	
	/**
	 * Each tick fires every 50 ms but advances the animation clocks by 0.1, so the counters reach
	 * their final values after about ten ticks, roughly half a second.
	 */
	private static final int TIMER_DT_MS = 50;
	private static final float TIMER_DT_S = 0.1f;
	private static final int BEFORE_TIME_MS = 3000;
	private static final int ANIMATION_TIME_MS = 500;
	
	/**
	 * Set by the counter task on its first tick or by Continue, so a Continue press can tell
	 * whether to start the counters or leave the screen.
	 */
	private boolean _animationStarted = false;
	
	private Timer _timer;
	/**
	 * Animation progress, advanced on the timer thread and clamped to 0..1 where it is used.
	 */
	private float _timeK;
	private int _startGold;
	private int _startSilver;
	private TimerTask _timerTask;
	
	private float _timeBlinkK;
	private Timer _timerBlink;
	
	public Window_Aftermath(LevelRewardData reward)
	{
		_reward = reward;
	}
	
	public void onCreate()
	{
		_game = (GameActivity)_parent;
	}
	
    public void onShow()
    {
    	_game.pauseGame(true);
    	
    	Profile p = Globals.profiles.getCurrent();
    	
    	// проверить достижения
    	if (Window_Achievment.checkAchievments(_parent, p)) return;
    	
    	// Разметка зависит от исхода игры
    	LayoutInflater inflater = _parent.getLayoutInflater();
    	
    	// Clears the handler bindings before the new layout's click targets are registered.
    	resetHandlers();
    	
    	_animationStarted = false;
    	
    	View obj;
    	
    	if (GameWorld.globals.g_playerWin)
    	{
        	obj = inflater.inflate(R.layout.game_aftermath_win, null);
        	// The layout resource id doubles as the view id so onHide can find and remove exactly
        	// this view.
        	obj.setId(R.layout.game_aftermath_win);
        	
        	// On a win the whole inflated view is the click target, so a tap anywhere acts as
        	// Continue.
        	setOnClick(obj, "btContinue_Click");
    	}
    	else
    	{
        	obj = inflater.inflate(R.layout.game_aftermath_lose, null);
        	obj.setId(R.layout.game_aftermath_lose);
    	}
    	
    	_parent.addContentView(obj, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	setFont(R.id.txtWindowTitle, 0);
    	
    	if (GameWorld.globals.g_playerWin)
    	{
    		// Показать сколько убито врагов
    		setText(R.id.txtKills, Integer.toString(GameWorld.globals.g_killCount));

    		// Увеличить профайлу текущий уровень (пройден)
    		p.setCurrentLevel(p.getCurrentLevel() + 1);
    		
    		// +gold, +silver - заглушка
        	_startGold = 0;
    		_startSilver = 0;

	    	// Достижения (показать иконку)
	    	{
		    	// Сохранена ли база?
		    	boolean baseSaved = GameWorld.globals.g_baseTotalDamage <= GameWorld.globals.g_baseMaxDamage;
		    		    
		    		    // Вывод достижений
		    	for (int i = 0; i < g_imgAchievment.length; i++)
		    	{
		    	    // Slot i shows the i-th mission achievement; if its data or icon fails to
		    	    // load, only that slot is hidden and the screen still builds.
		    	    ImageView imgAchievment = (ImageView)obj.findViewById(g_imgAchievment[i]);
		    	    
		    	    if (i < GameWorld.globals.g_missionAchievments.size())
		    	    {
			    	    // Загрузить данные достижений
			    	    try
			    	    {
			    	    	AchievmentData a = (AchievmentData)GameData.getData(GameWorld.globals.g_missionAchievments.get(i),
			    	    			GameData.T_ACHIEVMENT);
			    	    	imgAchievment.setImageBitmap(Globals.bitmaps.getUiBitmap(a.icon));
			    	    	imgAchievment.setVisibility(View.VISIBLE);
			    	    }
			    	    catch (Exception ex)
			    	    {
			    	    	ex.printStackTrace();
			    	    	
			    	    	imgAchievment.setVisibility(View.GONE);
			    	    }
		    	    }
		    	    else
		    	    {
		    	    	imgAchievment.setVisibility(View.GONE);
		    	    }
		    	}
		    		    
				// Показать Сохранена ли база
				setVisible(R.id.txtBaseSaved, baseSaved);
				// Amounts are appended only when the base survived and a reward exists; for
				// example baseGold 20 and baseSilver 0 gives the base-saved text followed by " +20
				// " and the gold word.
				if (baseSaved && _reward != null)
				{
					StringBuilder s = new StringBuilder();
					
					s.append(Globals.resources.getString(R.string.g_baseSaved));
					
					if (_reward.baseGold > 0)
					{
						s.append(" +");
						s.append(_reward.baseGold);
						s.append(" ");
						s.append(Globals.resources.getString(R.string.g_gold));
					}
	
					if (_reward.baseSilver > 0)
					{
						s.append(" +");
						s.append(_reward.baseSilver);
						s.append(" ");
						s.append(Globals.resources.getString(R.string.g_silver));
					}
					setText(R.id.txtBaseSaved, s.toString());
				}
				
	    		// Добавить бонусные очки
	    		p.changeGold(GameWorld.globals.g_goldBonus);
	    		p.changeSilver(GameWorld.globals.g_silverBonus);
	    		
	    		// Сохраняем прогресс уровней
	    		p.save();
	    		
	    		// Статус базы
	    		setText(R.id.txtBaseHealth, Integer.toString(_game.getView().getGameWorld().getBase().getHp()));
	    		
	    		// //////////////////
	    		// Анимируем цифры //
	    		// //////////////////
	    		
	    		// Стартовые значения (обнуляем для каунтера)
	    		setText(R.id.txtGold, Integer.toString(_startGold));
	    		setText(R.id.txtSilver, Integer.toString(_startSilver));
	    		// Progress restarts at zero so the counters begin from 0 when the delayed task
	    		// first runs.
	    		_timeK = 0;
	    		
	    		// Counting starts after a three-second pause unless Continue starts it sooner.
	    		_startAnimation(BEFORE_TIME_MS);
	    		
	    		// //////////////
	    		// "Мигалочка"
	    		// //////////////
	    		_timerBlink = new Timer();
	    		
	    		// Looked up on the activity and captured as final so the timer callback can use
	    		// it.
	    		final TextView txtTapToScreen = (TextView)_parent.findViewById(R.id.txtTapToScreen);
	    		
         		_timeBlinkK = 0;
	    		
	    		_timerBlink.schedule(new TimerTask()
	    		{
					@Override
					public void run()
					{
						_timeBlinkK += TIMER_DT_S;
						
						// The sine is mapped from -1..1 to 0..1, swinging the colour between white
						// and yellow; at 0.4 radians per tick a full cycle takes about 16 ticks,
						// roughly 0.8 s.
						final int color = MathUtils.lerpColor(Color.WHITE, Color.YELLOW, FloatMath.sin(_timeBlinkK * 4.0f) * 0.5f + 0.5f);
						
						// Timer callbacks run off the UI thread, so the colour change is posted to
						// it.
						_parent.runOnUiThread(new Runnable()
            	    	{
            	    		public void run()
            	    		{
               					txtTapToScreen.setTextColor(color);
            	    		}
            	    	});
					}
				}, 0, TIMER_DT_MS);
	    		
	    		// Returning here skips the Continue and Restart button bindings below, which only
	    		// the lose layout gets.
	    		return;
    		}
    	}
    	
    	// Кнопки продолжения и перезапуска
    	setOnClick(R.id.btContinue, "btContinue_Click");
    	setOnClick(R.id.btRestart, "btRestart_Click");
    }
    
    private void _startAnimation(int delay)
    {
    	// Cancelling the earlier timer lets Continue replace the delayed start with an immediate
    	// one without two tasks advancing _timeK.
    	if (_timer != null) _timer.cancel();
    	
		_timer = new Timer();
    	
    	// Read once when scheduling, so the counter targets the base health at this moment.
    	final int baseHp = _game.getView().getGameWorld().getBase().getHp(); 
    	
		_timerTask = new TimerTask()
    	{
			@Override
			public void run()
			{
	   	    	_animationStarted = true;
    	    	
	    		_timeK += TIMER_DT_S;
    			
	    		// Clamping makes the last tick, where _timeK may slightly overshoot 1, still show
	    		// the exact final values.
	    		final float k = Math.max(0, Math.min(_timeK, 1.0f));

	    		_parent.runOnUiThread(new Runnable()
    	    	{
    	    		public void run()
    	    		{
    		    			// Обновление контролов (перекрашиваем в UI thread)
    		    			setText(R.id.txtKills, Integer.toString(MathUtils.lerp(0, GameWorld.globals.g_enemyMaxCount, k)));
    		    			
		    				setText(R.id.txtBaseHealth, Integer.toString(MathUtils.lerp(0, baseHp, k)));
		    				
		    				// The shown totals add g_goldBonusAdd and g_silverBonusAdd to the
		    				// bonuses that onShow credited to the profile.
		    				final int g = GameWorld.globals.g_goldBonus + GameWorld.globals.g_goldBonusAdd;
		    				final int s = GameWorld.globals.g_silverBonus + GameWorld.globals.g_silverBonusAdd;
		    				
		    				setText(R.id.txtGold, Integer.toString(_startGold + MathUtils.lerp(0, g, k)));
		    				setText(R.id.txtSilver, Integer.toString(_startSilver + MathUtils.lerp(0, s, k)));
    	    		}
    	    	});
	    		
	    		// The timer stops itself once progress reaches 1; the update for this tick has
	    		// already been posted.
	    		if (_timeK >= 1.0f) _timer.cancel();
			}
    	};
    	
		_timer.schedule(_timerTask, delay, TIMER_DT_MS);
    }
    
    public void onHide()
    {
    	// Both timers are stopped before the view is removed so no further ticks run afterwards.
    	if (_timer != null) _timer.cancel();
    	if (_timerBlink != null) _timerBlink.cancel();
    	
    	// Удалить только что добавленную вьюшку
    	View obj = _parent.findViewById(GameWorld.globals.g_playerWin ? R.layout.game_aftermath_win : R.layout.game_aftermath_lose);
    	// The view can be absent, for example when onShow returned early for achievements.
    	if (obj != null)
    	{
    	    ViewManager vMan = (ViewManager)obj.getParent();
    	    vMan.removeView(obj);
    	}
    }

    public void onDestroy()
    {
    }
    
    /**
     * Back stops both timers and opens the intermission screen whether the level was won or lost,
     * then returns true.
     */
    public boolean onBackButton()
    {
    	// Leaving the screen stops the counter and blink timers, as Continue does.
    	if (_timer != null) _timer.cancel();
    	if (_timerBlink != null) _timerBlink.cancel();
    	
    	_startIntermission();
    	return true;
    }
    
    /**
     * On a win, the first press before counting begins starts it at once and stays on the screen;
     * any later press, or any press after a loss, stops the timers and opens the intermission
     * screen.
     */
    public void btContinue_Click(View v)
    {
    	// Сразу запускаем показ цифр, если анимация еще не началась
    	if (!_animationStarted && GameWorld.globals.g_playerWin)
    	{
        	_animationStarted = true;
    		_startAnimation(0);
    		return;
    	}
    	
    	if (_timer != null) _timer.cancel();
    	if (_timerBlink != null) _timerBlink.cancel();
    	
    	_timerTask = null;
    	
    	// Переходим на экран между уровнями
    	_startIntermission();
    }
    
    public void btRestart_Click(View v)
    {
    	// The window is hidden first so its view is removed and its timers cancelled before the
    	// game restarts.
    	_parent.hideWindow(this);
    	_game.restartGame();
    }
    
    private void _startIntermission()
    {
    	ActivityUtils.startActivity(_parent, IntermissionActivity.class);
    }
}
