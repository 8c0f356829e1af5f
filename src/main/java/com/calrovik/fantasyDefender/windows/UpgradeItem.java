/*
 * Builds one upgrade button from a layout, places it at given pixel offsets in a parent view, and
 * reports taps to the owning list. updateState recomputes its look from the current profile's
 * level for the upgrade: the level text, the icon alpha and one of four background drawables. The
 * choice of drawable depends on whether checkCanUpgrade finds the prerequisites met or
 * canOpenByGold allows opening. select stores the selection flag and refreshes only on a change,
 * and onUpgrade plays the upgrade animation. The static prerequisite helpers fill or hide up to
 * four icon and text slots plus a caption in a Window, to list unmet prerequisite levels.
 */
package com.calrovik.fantasyDefender.windows;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.upgrades.OpenPrerequsite;
import com.calrovik.fantasyDefender.gameData.upgrades.UpgradeData;
import com.calrovik.fantasyDefender.ui.Window;
import com.calrovik.fantasyDefender.world.Sounds;

public final class UpgradeItem
{
    /**
     * Receives doSelectUpgrade on each tap; the list decides the selection and calls select back,
     * while this item only plays the sound and the animation.
     */
    private IUpgradeList _parent;
    private UpgradeData _data;

    private View _root;
    private ImageView _btUpgrade;
    private ImageView _imgIcon;
    private TextView _txtUpgradeLevel;
    private Animation _animSelect;
    private Animation _animUpgrade;

    /**
     * Drawable resource ids looked up by name in the constructor, where 0 means no drawable with
     * that name was found.
     */
    private int _stateNormal;
    private int _statePressed;
    private int _stateUnactive;
    private int _stateUnactivePressed;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public UpgradeItem(IUpgradeList parent, LayoutInflater inflater, ViewGroup parentRoot, UpgradeData upgrade, int x, int y)
    {
        _parent = parent;
        _data = upgrade;
        // Inflated with a null parent, so the XML root's layout params are not applied; the
        // constructor sets its own params further down.
        _root = inflater.inflate(R.layout.control_upgrade, null);

        _btUpgrade = (ImageView) _root.findViewById(R.id.btUpgrade);
        _txtUpgradeLevel = (TextView) _root.findViewById(R.id.txtUpgradeLevel);
        _imgIcon = (ImageView) _root.findViewById(R.id.imgIcon);
        _animSelect = AnimationUtils.loadAnimation(_root.getContext(), R.anim.upgrade_button);
        _animUpgrade = AnimationUtils.loadAnimation(_root.getContext(), R.anim.upgrade_button_upg);

        _btUpgrade.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Sounds.playClick();
                _root.startAnimation(_animSelect);
                _parent.doSelectUpgrade(UpgradeItem.this);
            }
        });

        _imgIcon.setImageBitmap(Globals.bitmaps.getUiBitmap(_data.icon));

        final Resources res = Globals.resources;
        // getIdentifier returns 0 when no drawable has that name; in that case every state id
        // keeps its default of 0, and setBackgroundResource(0) leaves the button with no
        // background.
        _stateNormal = res.getIdentifier(_data.buttonName, "drawable", GameData.getPackageName());
        if (_stateNormal > 0)
        {
            // The pressed state has no fallback, so a missing "_pressed" drawable stays 0.
            _statePressed = res.getIdentifier(_data.buttonName + "_pressed", "drawable", GameData.getPackageName());
            _stateUnactive = res.getIdentifier(_data.buttonName + "_unactive", "drawable", GameData.getPackageName());
            _stateUnactivePressed = res
                    .getIdentifier(_data.buttonName + "_unactive_pressed", "drawable", GameData.getPackageName());

            // The disabled states fall back to shared generic drawables; a button with only its
            // base and "_pressed" drawables still gets both disabled looks from the generic pair.
            if (_stateUnactive <= 0) _stateUnactive = R.drawable.button_upg_unactive;
            if (_stateUnactivePressed <= 0) _stateUnactivePressed = R.drawable.button_upg_unactive_pressed;
        }

        // Runs after the views and state ids are set, because it reads both.
        updateState();

        // The item is placed absolutely by top-left margins, with x and y in pixels from
        // parentRoot's top-left corner; the params are RelativeLayout ones, so parentRoot is
        // expected to be a RelativeLayout.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                             RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.leftMargin = x;
        layout.topMargin = y;

        _root.setLayoutParams(layout);

        parentRoot.addView(_root);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public View getRoot()
    {
        return _root;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public UpgradeData getData()
    {
        return _data;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    private boolean _selected;

    public void select(boolean selected)
    {
        if (_selected != selected)
        {
            _selected = selected;
            updateState();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void onUpgrade()
    {
        Log.i("t", "onUpgrade()");
        // Stops any running select animation first so the upgrade animation starts from its
        // beginning.
        _root.clearAnimation();
        _root.startAnimation(_animUpgrade);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public boolean canOpenByGold()
    {
        boolean result = false;

        if (_data.earlyGoldCost > 0)
        {
            Profile profile = Globals.profiles.getCurrent();
            int level = profile.getUpgradeLevel(_data);

            if (level == 0)
            {
                result = true;
            }
        }

        return result;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public void updateState()
    {
        Profile profile = Globals.profiles.getCurrent();
        int level = profile.getUpgradeLevel(_data);

        if (level > 0)
        {
            // For example, level 2 of a 5-level upgrade shows "2/5"; at level 0 the text is made
            // INVISIBLE, which keeps its space in the layout.
            _txtUpgradeLevel.setText(level + "/" + _data.getMaxLevel());
            _txtUpgradeLevel.setVisibility(View.VISIBLE);
        }
        else
        {
            _txtUpgradeLevel.setVisibility(View.INVISIBLE);
        }

        // The item counts as available when its prerequisites are met or it can be opened with
        // gold; unavailable icons are drawn at alpha 100 of 255.
        boolean canUpgrade = checkCanUpgrade(_data) || canOpenByGold();
        _imgIcon.setAlpha(canUpgrade ? 255 : 100);

        // Selected and available uses the pressed drawable, unselected and available the normal
        // one; unavailable items use the two disabled drawables the same way.
        if (canUpgrade)
        {
            _btUpgrade.setBackgroundResource(_selected ? _statePressed : _stateNormal);
        }
        else
        {
            _btUpgrade.setBackgroundResource(_selected ? _stateUnactivePressed : _stateUnactive);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean checkCanUpgrade(UpgradeData uData)
    {
        Profile profile = Globals.profiles.getCurrent();
        int hasLevel = profile.getUpgradeLevel(uData);

        if (hasLevel <= 0)
        {
            if (uData.needOpen != null)
            {
                // The prerequisite's name reference resolves to the required upgrade's data.
                UpgradeData req = (UpgradeData) uData.needOpen.name.get();
                int level = profile.getUpgradeLevel(req);

                if (level < uData.needOpen.level)
                {
                    return false;
                }
            }

            if (uData.needOpenAll != null)
            {
                for (OpenPrerequsite needOpen : uData.needOpenAll)
                {
                    UpgradeData req = (UpgradeData) needOpen.name.get();
                    int level = profile.getUpgradeLevel(req);

                    if (level < needOpen.level)
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Parallel slot id arrays: text slot i shows the level and image slot i shows the icon of the
     * same prerequisite.
     */
    private static final int[] g_txtDisabled = {
            R.id.txtDisabled1,
            R.id.txtDisabled2,
            R.id.txtDisabled3,
            R.id.txtDisabled4};

    private static final int[] g_imgDisabled = {
            R.id.imgDisabled1,
            R.id.imgDisabled2,
            R.id.imgDisabled3,
            R.id.imgDisabled4};

    /**
     * Hides the caption and all four slot pairs.
     */
    public static void hideUpgradePrereq(Window parent)
    {
        parent.setVisible(R.id.txtCDisabled, false);
        
        for(int id : g_txtDisabled)
		{
        	parent.setVisible(id, false);
		}
        
        for(int id : g_imgDisabled)
		{
        	parent.setVisible(id, false);
		}
    }

    /**
     * A set needOpen takes precedence, so needOpenAll is shown only when needOpen is null. With
     * neither set, the method changes no view.
     */
    public static void showUpgradePrereq(Window parent, UpgradeData uData)
    {
        Profile profile = Globals.profiles.getCurrent();

        if (uData.needOpen != null)
        {
            UpgradeData req = (UpgradeData) uData.needOpen.name.get();
            int level = profile.getUpgradeLevel(req);

            if (level < uData.needOpen.level)
            {
                parent.setVisible(R.id.txtCDisabled, true);

                // Starts at 1, hiding slots two to four so only the first pair shows the single
                // prerequisite.
                for (int i=1; i<g_imgDisabled.length; ++i)
                {
                    parent.setVisible(g_txtDisabled[i], false);
                    parent.setVisible(g_imgDisabled[i], false);
                }

                parent.setVisible(g_txtDisabled[0], true);
                parent.setVisible(g_imgDisabled[0], true);

                // The slot text is the short level label followed by the required level, and the
                // image is the required upgrade's icon.
                parent.setText(g_txtDisabled[0], Globals.context.getString(R.string.g_upgLevelShort) + uData.needOpen.level);
                parent.setImage(g_imgDisabled[0], req.icon.getId());
            }
            else
            {
                hideUpgradePrereq(parent);
            }
        }
        else if (uData.needOpenAll!=null)
        {
            // Counts unmet entries and picks the next free slot, so unmet entries pack into the
            // first slots; for entries met, unmet, unmet, slots 0 and 1 are filled and slots 2 and
            // 3 are hidden below.
            int index = 0;

            for (OpenPrerequsite needOpen : uData.needOpenAll)
            {
                UpgradeData req = (UpgradeData) needOpen.name.get();
                int level = profile.getUpgradeLevel(req);

                if (level < needOpen.level)
                {
                    parent.setVisible(R.id.txtCDisabled, true);

                    parent.setVisible(g_imgDisabled[index], true);
                    parent.setVisible(g_txtDisabled[index], true);
                    parent.setText(g_txtDisabled[index], Globals.context.getString(R.string.g_upgLevelShort) + needOpen.level);
                    parent.setImage(g_imgDisabled[index], req.icon.getId());

                    ++index;
                }
            }

            // The caption shows only with an unmet entry. Hides every slot not filled above.
            parent.setVisible(R.id.txtCDisabled, index > 0);
            for (int i=index; i<g_imgDisabled.length; ++i)
            {
                parent.setVisible(g_txtDisabled[i], false);
                parent.setVisible(g_imgDisabled[i], false);
            }
        }
    }
}
