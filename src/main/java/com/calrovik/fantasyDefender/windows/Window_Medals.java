/*
 * Lists the current profile's achievements through AchievmentListAdapter, one item_achievment row
 * each. With no current profile the list is left without an adapter and stays empty. The on-screen
 * back button hides this window, while onBackButton returns false and so does not handle the
 * system back press itself.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.View;
import android.widget.ListView;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.achievments.ProfileAchievment;
import com.calrovik.fantasyDefender.ui.Window;

public class Window_Medals extends Window
{
	public Window_Medals()
	{
	}

	@Override
	public void onCreate()
	{
	}
	
	@Override
	public void onShow()
	{
		_parent.setContentView(R.layout.main_medals);
		
		resetHandlers();
		
		setFont(R.id.txtWindowTitle, 0);
		
		ListView lstItems = (ListView)_parent.findViewById(R.id.lstItems);
		Profile p = Globals.profiles.getCurrent();
		
		if (p != null)
		{
			ProfileAchievment[] achievments = p.getAchievments();
			lstItems.setAdapter(new AchievmentListAdapter(_parent,
				_parent, R.layout.item_achievment, achievments));
		}
		
		setOnClick(R.id.btBack, "btBack_Click");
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

	public void btBack_Click(View v)
	{
		// Hides this window, which is handled by the parent activity that showed it.
		_parent.hideWindow(this);
	}
}
