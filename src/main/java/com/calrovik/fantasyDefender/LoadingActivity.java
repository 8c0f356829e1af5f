/*
 * Loading screen that runs Globals.init on a background thread. A stack-based listener turns
 * nested step counts into progress-bar percentages and posts bar updates to the UI thread. When
 * loading ends, the thread posts gameLoaded. After a fresh load, a timer makes the spinner bounce
 * down onto the bar before the main menu starts; if the game was already loaded, the menu starts
 * at once. A direction chosen at random in onCreate sets both the spinner's rotation and its
 * sideways travel.
 */
package com.calrovik.fantasyDefender;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.world.BitmapList;

import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity
{
	private static final int ANIMATION_TIME_MS	= 1600;		// 1.6 sec
	private static final float ANIMATION_TIME_S	= 1.6f;		// 1.6 sec
	private static final int TIMER_DT_MS		= 50;
	/**
	 * Time advances 0.03125 s per tick, not the real 50 ms, so the animation takes 52 ticks (52 ×
	 * 0.03125 = 1.625 ≥ 1.6), about 2.6 s after the 0.5 s start delay.
	 */
	private static final float TIMER_DT_S		= 0.03125f;

	private LoadingListener	_loading;
	private LoadingThread	_thread;
	/**
	 * +1 moves right, -1 moves left with reversed rotation, 0 drops straight down.
	 */
	int _dir = 0;

	@Override
	public void onCreate(Bundle savedInstanceState_)
	{
		Log.i("Loading", "onCreate");
		
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
		setContentView(R.layout.loading_screen);
		_loading = new LoadingListener(this);

		Random rnd = new Random(System.currentTimeMillis());
		int val = rnd.nextInt(100);

		// With val in 0..99, 45% of runs get 1, 45% get -1 and 10% get 0.
		if (val < 45)
			_dir = 1;
		else if (val < 90)
			_dir = -1;
		else
			_dir = 0;
		
		ImageView imgProgress = (ImageView) findViewById(R.id.imgProgress);
		final Animation anim = AnimationUtils.loadAnimation(this, _dir < 0 ? R.anim.progress_rotate_inv : R.anim.progress_rotate);
		imgProgress.startAnimation(anim);
		
		super.onCreate(savedInstanceState_);
	}

	protected void gameLoaded(boolean longLoad)
	{
		if (!longLoad)
		{
			// When nothing had to load, the animation is skipped.
			gameAnimFinished();
		}
		else
		{
			_timeK = 0.f;
			Timer timer = new Timer();
			View imgProgress = findViewById(R.id.imgProgress);
			_posX = imgProgress.getLeft();
			_posY = imgProgress.getTop();

			// New params pinned to the parent's top-left, with margins equal to the current
			// position, so changing the margins later moves the image without a jump.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgProgress.getWidth(), imgProgress.getHeight());
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.leftMargin = (int) _posX;
			params.topMargin = (int) _posY;

			final View barLoading = findViewById(R.id.barLoading);

			// Sideways travel: on an 800 px wide screen with a 100 px image, (400 - 100) × 1 = 300
			// px to the right.
			final float deltaPosX = (BitmapList.g_screenSize.x * 0.5f - imgProgress.getWidth()) * _dir;
			// Vertical travel that brings the image's bottom edge to the bar's top edge.
			_deltaPosY = barLoading.getTop() - _posY - imgProgress.getHeight();
			imgProgress.setLayoutParams(params);
			
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// Runs on the timer thread; only the layout change is posted to the UI thread.
					_timeK += TIMER_DT_S;
					
					float k = _timeK / ANIMATION_TIME_S;
					// k1 swings between k and 1 as |cos| goes from 1 to 0, so the image bounces
					// off the bar with shrinking height. At k = 0.5 it swings between 0.5 and 1,
					// and at k = 1 it stays at 1, resting on the bar.
					float k1 = 1.f - Math.abs(FloatMath.cos(_timeK * 6)) * (1.f - k);
					final float posX = _posX + deltaPosX * k;
					final float posY = _posY + _deltaPosY * k1;					

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imgProgress.getLayoutParams();
							p.leftMargin = (int) posX;
							p.topMargin = (int) posY;
							imgProgress.setLayoutParams(p);
						}
					});
					// The last tick reaches _timeK = 1.625, so k ends slightly above 1; the timer
					// is cancelled and the menu is started on the UI thread.
					if (_timeK >= ANIMATION_TIME_S)
					{
						timer.cancel();
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								gameAnimFinished();
							}
						});
					}
				}
			}, 500, TIMER_DT_MS);
		}
	}
	
	/**
	 * Animation state written by the timer thread and read again on each tick.
	 */
	float _timeK = 0.f;
	float _posX = 0.f, _posY = 0.f, _deltaPosY = 0.f;

	protected void gameAnimFinished()
	{
		ActivityUtils.startActivity(this, MainMenuActivity.class);
	}

	@Override
	protected void onStart()
	{
		Log.i("Loading", "onStart");
		super.onStart();
	
		UsageReport.startSession(this);

		// A thread is created only when none is running; the thread clears _thread when it
		// finishes, so a later onStart starts a new one, which takes the already-loaded path.
		if (_thread == null)
		{
			_thread = new LoadingThread(this);
			_thread.start();
		}
	}

	@Override
	protected void onStop()
	{
		Log.i("Loading", "onStop");
		// Only when the activity is finishing does it wait for the loader, for up to one second.
		if (isFinishing())
		{
			Thread t = _thread;

			try
			{
				if (t != null)
				{
					t.join(1000);
				}
				_thread = null;
			}
			catch (InterruptedException e)
			{
				if (t != null)
				{
					t.stop();
				}
				_thread = null;
			}
			t = _thread;
			if (t != null && t.isAlive())
			{
				t.stop();
			}
		}
		UsageReport.endSession(this);
		
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		Log.i("Loading", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Log.i("Loading", "onResume");
		super.onResume();
	}

	private final class LoadingListener implements ILoadingListener
	{
		private ProgressBar		_barLoading;
		private Activity		_parent;
		/**
		 * Total progress in points, 0..100, across all nested frames.
		 */
		private float			_value;
		Stack<StepInfo>			_stack	= new Stack<StepInfo>();

		/**
		 * One nesting level: steps done, steps expected, and the points each step adds.
		 */
		private final class StepInfo
		{
			public int		step;
			public int		stepCount;
			public float	stepDelta;
		}

		LoadingListener(Activity parent_)
		{
			_parent = parent_;
			_barLoading = ((ProgressBar) _parent.findViewById(R.id.barLoading));
			_barLoading.setProgress(0);
			_value = 0;
			// The root frame spans all 100 points as one step and is never popped.
			StepInfo info = new StepInfo();
			info.step = 0;
			info.stepCount = 1;
			info.stepDelta = 100;
			_stack.push(info);
		}

		@Override
		public void push(int stepCount_)
		{
			final StepInfo top = _stack.peek();
			StepInfo info = new StepInfo();
			info.step = 0;
			info.stepCount = stepCount_;
			// Each child divides its parent's per-step share: push(7) under the root gives 14.29
			// per step, and a push(2) inside that gives 7.14.
			info.stepDelta = top.stepDelta / (float) (info.stepCount);
			_stack.push(info);
		}

		@Override
		public void oneStep()
		{
			final StepInfo top = _stack.peek();

			// oneStep calls beyond stepCount add nothing.
			if (top.step < top.stepCount)
			{
				top.step = Math.min(top.step + 1, top.stepCount);
				_doStep(top.stepDelta);
			}
		}
		
		/**
		 * Used when the game was already loaded: it jumps straight to 100.
		 */
		public void end()
		{
			_value = 100.f;
			_parent.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					_barLoading.setProgress(100);
				}
			});
		}

		@Override
		public void pop()
		{
			final StepInfo prev = _stack.pop();
			final StepInfo top = _stack.peek();

			// Adds whatever share of the popped frame was not stepped: with 6 of 7 steps done at
			// 14.29 each, pop adds 14.29, reaching 100. The parent's step is then counted without
			// adding value, because this fill already covers it. pop must pair with push; popping
			// the root leaves the stack empty, and peek then throws EmptyStackException.
			if (prev.step < prev.stepCount)
			{
				_doStep((prev.stepCount - prev.step) * prev.stepDelta);
			}
			top.step = Math.min(top.step + 1, top.stepCount);
		}

		private void _doStep(float delta_)
		{
			// Adds delta_ capped at 100 and posts a UI update only when the whole-number value
			// changes, which limits runOnUiThread calls for small steps.
			int prevVal = (int) _value;
			_value = Math.min(_value + delta_, 100.0f);

			if (prevVal != (int) _value)
			{
				final int v = (int) _value;

				_parent.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						_barLoading.setProgress(v);
					}
				});
			}
		}
	}

	private final class LoadingThread extends java.lang.Thread
	{
		public LoadingActivity	parent;

		LoadingThread(LoadingActivity parent_)
		{
			parent = parent_;
		}

		@Override
		public void run()
		{
			super.run();

			// Read before init runs, so it records whether this run did the full load.
			boolean longLoad = Globals.isInitalized == false;
			
			if (!Globals.isInitalized)
			{
				// Runs on this background thread, with progress going through the listener.
				// gameLoaded is posted even if init failed, in which case Globals.initError is
				// set.
				Globals.init(getApplicationContext(), parent._loading);
			}
			else
			{
				try
				{
					// already loaded: just fill the progress bar
					parent._loading.end();
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
				}
			}
			// Cleared so onStop does not wait on a thread that has finished, and so a later
			// onStart can start a new one.
			parent._thread = null;

			parent.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					parent.gameLoaded(longLoad);
				}
			});
		}
	}
}
