/*
 * Fills achievement views with title, icon, level badge, progress bar, rewards and share buttons.
 * The static setAchievmentView serves both list rows and a single detail view, chosen by
 * isListItem. getView lets ArrayAdapter inflate or recycle the row and then overwrites every field
 * from the item at that position. A null next level is treated as a completed achievement.
 */
package com.calrovik.fantasyDefender.windows;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.achievments.ProfileAchievment;
import com.calrovik.fantasyDefender.facebook.Facebook;
import com.calrovik.fantasyDefender.gameData.AchievmentData;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.PlayerTurretData;
import com.calrovik.fantasyDefender.gameData.achievments.ConditionLevel;
import com.calrovik.fantasyDefender.twitter.Twitter;
import com.calrovik.fantasyDefender.ui.WindowManager;
import com.calrovik.fantasyDefender.utils.GuiUtils;
import com.calrovik.fantasyDefender.world.Sounds;

public class AchievmentListAdapter extends ArrayAdapter<ProfileAchievment> {

	private ProfileAchievment[] _objects;
	private WindowManager _parent;
	
	public AchievmentListAdapter(WindowManager parent, Context context, int resource, ProfileAchievment[] objects) { 
		// R.id.txtTitle is the text field that ArrayAdapter fills from the item's toString before
		// setAchievmentView overwrites it.
		super(context, resource, R.id.txtTitle, objects);
		_objects = objects;
		_parent = parent;
	}
	
	public static void setAchievmentView(final WindowManager parent, final ProfileAchievment item, View v, boolean isListItem){
		TextView txtTitle = (TextView)v.findViewById(R.id.txtTitle);
		TextView txtLevel = (TextView)v.findViewById(R.id.txtLevel);
		ImageView imgLevel = (ImageView)v.findViewById(R.id.imgLevel);
		TextView txtTarget = (TextView)v.findViewById(R.id.txtTarget);
		TextView txtReward = (TextView)v.findViewById(R.id.txtReward);
		ImageView imgGold = (ImageView)v.findViewById(R.id.imgGold);
		TextView txtGold = (TextView)v.findViewById(R.id.txtGold);
		TextView txtGoldName = (TextView)v.findViewById(R.id.txtGoldName);
		ImageView imgSilver = (ImageView)v.findViewById(R.id.imgSilver);
		TextView txtSilver = (TextView)v.findViewById(R.id.txtSilver);
		TextView txtSilverName = (TextView)v.findViewById(R.id.txtSilverName);
		TextView txtDesc = (TextView)v.findViewById(R.id.txtDesc);
		ImageView imgCompleted = (ImageView)v.findViewById(R.id.imgCompleted);
		ImageView imgIconImage = (ImageView)v.findViewById(R.id.imgIconImage);
		ImageButton btShareFb = (ImageButton)v.findViewById(R.id.btShareFb);
		ImageButton btShareTw = (ImageButton)v.findViewById(R.id.btShareTw);
		TextView txtProgress = (TextView)v.findViewById(R.id.txtProgress);
		ProgressBar barProgress = (ProgressBar)v.findViewById(R.id.barProgress);

		GuiUtils.setFont(txtTitle, 0);

		AchievmentData data = item.getData();
		ConditionLevel level = item.getNextLevel();
		txtTitle.setText(data.locName);

		imgIconImage.setImageBitmap(Globals.bitmaps.getUiBitmap(data.icon));

		
		// List rows show the current level plus one, and the detail view shows the next level plus
		// one. A level number of -1 gives 0, which hides the badge and the share buttons.
		int curLevel = isListItem ? item.getCurrentLevelNumber() + 1 : item.getNextLevelNumber() + 1;
		if (curLevel > 0) {
			txtLevel.setText(Integer.toString(curLevel));
			txtLevel.setVisibility(View.VISIBLE);
			imgLevel.setVisibility(View.VISIBLE);
			
			// Share buttons appear only in list rows.
			btShareFb.setVisibility(isListItem ? View.VISIBLE : View.GONE);
			btShareTw.setVisibility(isListItem ? View.VISIBLE : View.GONE);
			
			if (isListItem) {
				// The placeholders in the share text are replaced, and the post is sent only when
				// the connection check passes. The Facebook object is fetched after initFacebook.
				btShareFb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Sounds.playClick();
						String text = Globals.resources.getString(R.string.sh_achievment_text);
						text = text.replace("{$achievmentName}", item.getData().locName);
						text = text.replace("{$gameUrl}", GameData.getGlobals().getGameUrl());
						if (Globals.checkInternetConnection(true)){
							parent.initFacebook();
							Facebook fb = parent.getFacebook(); 
							fb.postMessage(item.getData().imageUrl, text);
						}
					}
				});
				
				// Builds the same text as the Facebook share, initialises Twitter and then posts
				// it.
				btShareTw.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Sounds.playClick();
						String text = Globals.resources.getString(R.string.sh_achievment_text);
						text = text.replace("{$achievmentName}", item.getData().locName);
						text = text.replace("{$gameUrl}", GameData.getGlobals().getGameUrl());
						if (Globals.checkInternetConnection(true)){
							parent.initTwitter();
							Twitter t = parent.getTwitter();
							t.post(text);
						}
					}
				});
				
			}
		} else {
			txtLevel.setVisibility(View.GONE);
			imgLevel.setVisibility(View.GONE);
			btShareFb.setVisibility(View.GONE);
			btShareTw.setVisibility(View.GONE);
		}
		
		// A non-null next level means the achievement still has a target to reach.
		if (level != null) {
			imgCompleted.setVisibility(View.GONE);
			
			txtTarget.setText(Globals.resources.getString(R.string.m_target) + " " + level.locDesc);

			// The counter is capped at the target, so a counter of 12 against 10 shows 10/10.
			int progress = Math.min(item.getCounter(), level.count);
			txtProgress.setText(Integer.toString(progress) + "/" + Integer.toString(level.count));
			barProgress.setProgress(0);
			barProgress.setMax(level.count);
			barProgress.setProgress(progress);
				
			// The reward caption is shown when either coin reward is positive, and each coin row
			// shows only if its own amount is positive.
			txtReward.setVisibility(level.rewardGold > 0 || level.rewardSilver > 0 ? View.VISIBLE: View.GONE);		
			if (level.rewardGold > 0) {
				txtGold.setText(Integer.toString(level.rewardGold));
				txtGold.setVisibility(View.VISIBLE);
				imgGold.setVisibility(View.VISIBLE);
				txtGoldName.setVisibility(View.VISIBLE);
			} else {
				txtGold.setVisibility(View.GONE);
				imgGold.setVisibility(View.GONE);
				txtGoldName.setVisibility(View.GONE);
			}
			if (level.rewardSilver > 0) {
				txtSilver.setText(Integer.toString(level.rewardSilver));
				txtSilver.setVisibility(View.VISIBLE);
				imgSilver.setVisibility(View.VISIBLE);
				txtSilverName.setVisibility(View.VISIBLE);
			} else {
				txtSilver.setVisibility(View.GONE);
				imgSilver.setVisibility(View.GONE);
				txtSilverName.setVisibility(View.GONE);
			}
				
			
			// Only the first positive bonus is described, checked in this order: base HP, damage,
			// energy, silver.
			if (level.addBaseHp > 0){
				txtDesc.setText("+" + level.addBaseHp + " " + Globals.resources.getString(R.string.a_baseHp));
				txtDesc.setVisibility(View.VISIBLE);
			}else if (level.addDamage > 0){
				PlayerTurretData turret = null;
				// If the turret lookup fails, the error is logged and the text is shown without a
				// turret name.
				try{
					turret = (PlayerTurretData)GameData.getData(level.weaponType, GameData.T_PLAYER_TURRET);
				}catch (Exception e) {
					e.printStackTrace();
				}
				if (turret != null){
					txtDesc.setText("+" + level.addDamage + " " + turret.locName + " " + Globals.resources.getString(R.string.a_damage));
				}else{
					txtDesc.setText("+" + level.addDamage + " " + Globals.resources.getString(R.string.a_damage));
				}
				txtDesc.setVisibility(View.VISIBLE);
			}else if (level.addEnergy > 0){
				txtDesc.setText("+" + level.addEnergy + " " + Globals.resources.getString(R.string.a_energy));
				txtDesc.setVisibility(View.VISIBLE);
			}else if (level.addSilver > 0){
				txtDesc.setText("+" + level.addSilver + " " + Globals.resources.getString(R.string.a_silver));
				txtDesc.setVisibility(View.VISIBLE);
			}else{
				txtDesc.setVisibility(View.GONE);
			}
		} else {
			imgCompleted.setVisibility(View.VISIBLE);
			// This overwrites the badge text set above with the next level number, without adding
			// one.
			txtLevel.setText(Integer.toString(item.getNextLevelNumber()));

			// A completed achievement shows a full bar at the top level's count, for example
			// 50/50.
			int progress = item.getMaxLevel().count;
			txtProgress.setText(Integer.toString(progress) + "/" + Integer.toString(progress));
			barProgress.setProgress(0);
			barProgress.setMax(progress);
			barProgress.setProgress(progress);
			
			txtTarget.setText(Globals.resources.getString(R.string.m_completed));
			txtReward.setVisibility(View.GONE);
			txtGold.setVisibility(View.GONE);
			imgGold.setVisibility(View.GONE);
			txtGoldName.setVisibility(View.GONE);
			txtSilver.setVisibility(View.GONE);
			imgSilver.setVisibility(View.GONE);
			txtSilverName.setVisibility(View.GONE);
			txtDesc.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// The item is read from the array passed to the constructor, by the same position.
		final ProfileAchievment item = _objects[position];
		setAchievmentView(_parent, item, v, true);

		return v;
	}
	
}
