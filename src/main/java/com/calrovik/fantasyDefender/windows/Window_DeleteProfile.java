/*
 * Confirmation dialog for deleting one profile. onShow inflates and adds the dialog view and binds
 * its OK and Cancel buttons. OK deletes the profile given to the constructor, both buttons hide
 * the window, and onHide removes the view again.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.ui.Window;

public class Window_DeleteProfile extends Window
{
	/**
	 * Id handed to Globals.profiles.delete when OK is pressed.
	 */
	int _profileId;
	
	public Window_DeleteProfile(int id)
	{
		_profileId = id;
	}
	
    public void onCreate()
    {
    }
	
    public void onShow()
    {
    	LayoutInflater inflater = _parent.getLayoutInflater();
    	
    	View obj = inflater.inflate(R.layout.dlg_profile_del, null);
    	// Using the layout id as the view id lets onHide find this view.
    	obj.setId(R.layout.dlg_profile_del);
    	setFont(obj.findViewById(R.id.txtWindowTitle), 0);
    	_parent.addContentView(obj, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    	resetHandlers();
        setOnClick(R.id.btOk, "btOk_Click");
        setOnClick(R.id.btCancel, "btCancel_Click");
    }
    
    public void onHide()
    {
    	// Удалить только что добавленную вьюшку
    	View obj = _parent.findViewById(R.layout.dlg_profile_del);
	    ViewManager vMan = (ViewManager)obj.getParent();
	    vMan.removeView(obj);
    }

    public void onDestroy()
    {
    }
    
    public boolean onBackButton()
    {
    	// Back does nothing here and returns false.
    	return false;
    }
    
    /**
     * The profile is deleted before the window is hidden.
     */
    public void btOk_Click(View v)
    {
    	// Удалить профайл
    	Globals.profiles.delete(_profileId);
    	// Закрыть окно
    	_parent.hideWindow(this);
    }
    
    public void btCancel_Click(View v)
    {
    	// Закрыть окно
    	_parent.hideWindow(this);
    }
}
