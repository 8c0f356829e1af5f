/*
 * Shows a rating prompt as an overlay on the current screen. A GameActivity parent is paused while
 * it is open and resumed on hide. onShow tags the inflated view with its layout id so onHide can
 * find and remove it. OK just closes the prompt, and Rate calls ActivityUtils.doRate before
 * closing.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.fantasyDefender.GameActivity;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.utils.ActivityUtils;

public class Window_Rate extends Window {
	@Override
	public void onCreate() { }

	@Override
	public void onShow() {
		View vr;
		
		vr = _parent.getLayoutInflater().inflate(R.layout.dlg_rate, null);
		vr.setId(R.layout.dlg_rate);
		_parent.addContentView(vr, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		
		resetHandlers();
		
		setOnClick(R.id.btOk, "btOk_Click");
		setOnClick(R.id.btRate, "btRate_Click");
		
		if (_parent instanceof GameActivity)
		{
			((GameActivity)_parent).pauseGame(true);
		}
	}

	@Override
	public void onHide() {
		View vr = _parent.findViewById(R.layout.dlg_rate);
		ViewManager vp = (ViewManager)vr.getParent();
		vp.removeView(vr);
		
		if (_parent instanceof GameActivity)
		{
			((GameActivity)_parent).pauseGame(false);
		}		
	}

	@Override
	public void onDestroy() { }

	@Override
	public boolean onBackButton() {
		return false;
	}

	public void btOk_Click(View v) {
		_parent.hideWindow(this);
	}
	
	public void btRate_Click(View v) {
		// Both buttons close the window, and only this one calls doRate first.
		ActivityUtils.doRate(_parent);
		_parent.hideWindow(this);
	}
}
