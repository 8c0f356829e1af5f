/*
 * Shows one achievement at a time in a dialog laid over the activity content and steps through
 * pending ones. checkAchievments asks the profile for the next achievement and, if there is one,
 * creates and shows a window for it. btNext_Click, also used for the back button, advances the
 * current achievement's level and then either reuses the same window for the next achievement or
 * hides it when none is left. The dialog view is inflated in onShow and removed in onHide, and
 * setItem redraws it only while it exists. The share buttons fill a text template and post it
 * through the parent's Facebook or Twitter object.
 */
package com.calrovik.fantasyDefender.windows;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.achievments.ProfileAchievment;
import com.calrovik.fantasyDefender.facebook.Facebook;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.twitter.Twitter;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.ui.WindowManager;

public class Window_Achievment extends Window
{
    private View _dlgAchievment;
    private ProfileAchievment _item;
    private Profile _p;

    public void setItem(Profile profile, ProfileAchievment item)
    {
        _p = profile;
        _item = item;

        // Before onShow the view is null, so the item is only stored here and drawn when the
        // window is shown.
        if (_dlgAchievment != null)
        {
            AchievmentListAdapter.setAchievmentView(_parent, _item, _dlgAchievment.findViewById(R.id.pAchievment), false);
        }
    }

    @Override
    public void onCreate()
    {

    }

    @Override
    public void onShow()
    {
        _dlgAchievment = _parent.getLayoutInflater().inflate(R.layout.dlg_achievment, null);
        _dlgAchievment.setId(R.layout.dlg_achievment);

        _parent.addContentView(_dlgAchievment, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                          ViewGroup.LayoutParams.FILL_PARENT));
        // Clears earlier handlers before binding the dialog buttons; the strings are the names of
        // the handler methods below.
        resetHandlers();

        setOnClick(_dlgAchievment.findViewById(R.id.btDlgTwitter), "btTwShare_Click");
        setOnClick(_dlgAchievment.findViewById(R.id.btDlgFacebook), "btFbShare_Click");
        setOnClick(_dlgAchievment.findViewById(R.id.btNext), "btNext_Click");

        AchievmentListAdapter.setAchievmentView(_parent, _item, _dlgAchievment.findViewById(R.id.pAchievment), false);
    }

    @Override
    public void onHide()
    {
        if (_dlgAchievment != null)
        {
            // Detaches the dialog from the parent that addContentView gave it, and clears the
            // reference so a later setItem does not draw into a detached view.
            ViewManager parent = (ViewManager) _dlgAchievment.getParent();
            
            if (parent != null)
            {
                parent.removeView(_dlgAchievment);
            }
            
            _dlgAchievment = null;
        }
    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public boolean onBackButton()
    {
        // Back acts like Next, and returning true marks the button as handled.
        btNext_Click(null);
        return true;
    }

    public void btNext_Click(View v)
    {
        // Advances the shown achievement first, then asks the profile for the next pending one.
        _item.advanceLevel(_p);

        if (!_checkAchievments(_parent, this, _p))
        {
            _parent.hideWindow(this);
        }
    }

    public static boolean checkAchievments(WindowManager manager, Profile p)
    {
        return _checkAchievments(manager, null, p);
    }

    /**
     * A null window means a new window is created and shown, while an existing window is reused
     * through setItem. Returns whether the profile reported a pending achievement.
     */
    private static boolean _checkAchievments(WindowManager manager, Window_Achievment window, Profile p)
    {
        boolean result = false;

        ProfileAchievment item = p.checkAchievments();
        if (item == null)
        {
            if (window != null)
            {
                manager.hideWindow(window);
            }
        }
        else
        {
            final boolean createWindow = (window == null);

            if (createWindow)
            {
                window = new Window_Achievment();
            }

            // The item is set before showWindow so onShow can draw it at once.
            window.setItem(p, item);

            if (createWindow)
            {
                manager.showWindow(window);
            }

            result = true;
        }

        return result;
    }

    public void btFbShare_Click(View v)
    {
        // Both placeholders are replaced at every occurrence, by the achievement's localized name
        // and the game URL.
        String text = Globals.resources.getString(R.string.sh_achievment_text);
        text = text.replace("{$achievmentName}", _item.getData().locName);
        text = text.replace("{$gameUrl}", GameData.getGlobals().getGameUrl());

        // Nothing is posted when the connection check fails.
        if (Globals.checkInternetConnection(true))
        {
            // initFacebook runs before getFacebook, so the object to post through is set up first.
            _parent.initFacebook();
            Facebook fb = _parent.getFacebook();
            fb.postMessage(_item.getData().imageUrl, text);
        }
    }

    public void btTwShare_Click(View v)
    {
        String text = Globals.resources.getString(R.string.sh_achievment_text);
        text = text.replace("{$achievmentName}", _item.getData().locName);
        text = text.replace("{$gameUrl}", GameData.getGlobals().getGameUrl());

        if (Globals.checkInternetConnection(true))
        {
            // Same order as the Facebook share: initTwitter before getTwitter.
            _parent.initTwitter();
            Twitter tw = _parent.getTwitter();
            tw.post(text);
        }
    }
}
