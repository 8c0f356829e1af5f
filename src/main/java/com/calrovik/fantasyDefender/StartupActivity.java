/*
 * Splash screen that starts the app. On each start it consumes the exit code left on the
 * application object, records today's launch day, and starts or stops the reminder service from
 * the notification setting. It then plays a logo fade before opening LoadingActivity. The fade
 * plays once per creation or restart, tracked by _animationShown, and analytics sessions open in
 * onStart and close in onStop.
 */
package com.calrovik.fantasyDefender;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.calrovik.fantasyDefender.utils.ActivityUtils;
import com.calrovik.fantasyDefender.utils.TimeUtils;

public class StartupActivity extends Activity
{
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i("Startup", "onCreate");
		
		// When ActivityUtils.checkActivityRestart returns true, the window format and layout are
		// left unset.
		if (ActivityUtils.checkActivityRestart(this, StartupActivity.class))
		{
			super.onCreate(savedInstanceState);
		}
		else
		{
			getWindow().setFormat(PixelFormat.RGBA_8888);
			setContentView(R.layout.startup_screen);
			
			super.onCreate(savedInstanceState);
		}
	};
	
	@Override
	protected void onStart()
	{
		Log.i("Startup", "onStart");

		super.onStart();
		
		// Started before the exit check, so endSession in onStop still has a matching start when
		// the activity finishes early.
		UsageReport.startSession(this);
		
		// The code is reset to CODE_NONE right after it is read, so each exit request is acted on
		// only once.
		int result = ((BaseDefender)getApplication()).getResult();
		((BaseDefender)getApplication()).setResult(BaseDefender.CODE_NONE);
		
		if (result == BaseDefender.CODE_EXIT_APP || result == BaseDefender.CODE_EXIT_WITH_RESTART)
		{
			// A restart request also unloads the globals before finishing.
			if (result == BaseDefender.CODE_EXIT_WITH_RESTART)
			{
				((BaseDefender)getApplication()).unloadGlobals();
			}
			Log.i("Startup", "Exiting from app...");

			finish();
			
			return;
		}

		long today = TimeUtils.getToday();
		long lastLaunched = Globals.settings.getLastLaunched();
		
		// Storing today lets ReminderService skip its notification for the rest of the day.
		if (today > lastLaunched)
		{
			Globals.settings.setLastLaunched(today);
		}
		
		if (!Globals.settings.isNotifyDisabled())
		{
			ReminderService.start(getApplicationContext());
		}
		else
		{
			ReminderService.stop(getApplicationContext());
		}

		final ImageView logo = (ImageView) findViewById(R.id.imgLogo);

		if (!_animationShown)
		{
			// Set before the animation starts, so a second onStart without onRestart does not
			// replay it.
			_animationShown = true;
			
			// load the animation
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in_out);
		
			logo.setVisibility(View.VISIBLE);
			
			// set animation listener
			animation.setAnimationListener(new AnimationListener()
			{
				/* (non-Javadoc)
				 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
				 */
				public void onAnimationEnd(Animation animation)
				{
					Log.i("Startup", "onAnimationEnd: fade_in_out");
					logo.setVisibility(View.INVISIBLE);
					
					// LoadingActivity is opened only from here, so the app moves on only after the
					// fade finishes.
					Intent intent = new Intent();
					intent.setClass(StartupActivity.this, LoadingActivity.class);
					startActivity(intent);
				};
				
				/* (non-Javadoc)
				 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
				 */
				public void onAnimationRepeat(Animation animation)
				{
				}

				/* (non-Javadoc)
				 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
				 */
				public void onAnimationStart(Animation animation)
				{
				}
			});

			// start animation
			logo.startAnimation(animation);
		}
		else
		{
			// Coming back without a restart shows no logo and opens nothing.
			logo.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onStop()
	{
		Log.i("Startup", "onStop");
		
		UsageReport.endSession(this);

		ImageView logo = (ImageView) findViewById(R.id.imgLogo);
		logo.setVisibility(View.INVISIBLE);
		
		super.onStop();
	}
	
	@Override
	protected void onPause()
	{
		Log.i("Startup", "onPause");
		
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		Log.i("Startup", "onResume");
		
		super.onResume();
	}

	@Override
	protected void onRestart()
	{
		Log.i("Startup", "onRestart");
		
		// Clearing the flag makes the fade, and the move to LoadingActivity, happen again when the
		// user returns.
		_animationShown = false;
		
		super.onRestart();
	}

	private boolean _animationShown = false;
}
