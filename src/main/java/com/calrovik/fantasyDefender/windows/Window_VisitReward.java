/*
 * Shows the daily visit reward streak as five day panels. Each panel has its reward amount from
 * the globals, a check mark for days already reached, and a relative day name. A day count that is
 * not positive is logged, and the window hides itself at once. Continue and back both close it.
 */
package com.calrovik.fantasyDefender.windows;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.GameGlobalsData;
import com.calrovik.fantasyDefender.ui.Window;

public class Window_VisitReward extends Window
{
	private int _numDays;

	public Window_VisitReward(int numDays)
	{
		_numDays 	= numDays;
	}

	@Override
	public void onCreate() {}

	@Override
	public void onShow()
	{
		if (_numDays <= 0)
		{
			Log.e("Window_VisitReward", "Invalid number of days: " + _numDays);
			_parent.hideWindow(this);
		}
		else
		{
			_parent.setContentView(R.layout.main_visit_reward);
			
			resetHandlers();
			
			setOnClick(R.id.btContinue, "btContinue_Click");
				setFont(R.id.txtWindowTitle, 0);

				GameGlobalsData globalData = GameData.getGlobals();
	
				// delta is numDays minus the panel's day. With numDays 3, for example, day 3 gets
				// delta 0 (today), day 2 gets 1 (yesterday), day 4 gets -1 (tomorrow), and days 1
				// and 5 get a blank name. Days 1 to 3 are checked. everyDay must hold at least
				// five entries.
				_setupItem(_parent.findViewById(R.id.pDay1), globalData.everyDay[0], 1, _numDays >= 1, _numDays - 1);
				_setupItem(_parent.findViewById(R.id.pDay2), globalData.everyDay[1], 2, _numDays >= 2, _numDays - 2);
				_setupItem(_parent.findViewById(R.id.pDay3), globalData.everyDay[2], 3, _numDays >= 3, _numDays - 3);
				_setupItem(_parent.findViewById(R.id.pDay4), globalData.everyDay[3], 4, _numDays >= 4, _numDays - 4);
				_setupItem(_parent.findViewById(R.id.pDay5), globalData.everyDay[4], 5, _numDays >= 5, _numDays - 5);
		}
	}

	@Override
	public void onHide() {}

	@Override
	public void onDestroy() {}

	/**
	 * Only hides the check mark; when checked is true, visibility comes from the layout.
	 */
	private void _setupItem(View item, int amount, int day, boolean checked, int delta)
	{
		TextView txtValue 		= (TextView)item.findViewById(R.id.txtValue);
		TextView txtDay 		= (TextView)item.findViewById(R.id.txtDay);
		TextView txtDayName 	= (TextView)item.findViewById(R.id.txtDayName);
		ImageView imgChecked 	= (ImageView)item.findViewById(R.id.imgChecked);

		if (day > 0)
		{
			txtDay.setText(Globals.resources.getString(R.string.m_visitDay) + " " + day);
		}
		else
		{
			txtDay.setText(Globals.resources.getString(R.string.m_visitToday));
		}

		if (!checked)
		{
			imgChecked.setVisibility(View.GONE);
		}

		txtValue.setText(Integer.toString(amount));
		
		if (delta == 0)
		{
			txtDayName.setText(R.string.m_visitToday);
		}
		else if (delta == 1)
		{
			txtDayName.setText(R.string.m_visitYesterday);
		}
		else if (delta == -1)
		{
			txtDayName.setText(R.string.m_visitTomorrow);
		}
		else
		{
			txtDayName.setText("");
		}
	}

	@Override
	public boolean onBackButton() {
		// Back acts the same as Continue.
		btContinue_Click(null);
		return false;
	}

	public void btContinue_Click(View v)
	{
		_parent.hideWindow(this);
	}
}
