/*
 * Achievement record: localized display name, condition object, icon drawable and an image URL.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.gameData.achievments.ACondition;
import com.calrovik.fantasyDefender.utils.Localized;

public class AchievmentData extends NamedData {
	@Localized
	public String locName;
	public ACondition condition;
	public DrawableId icon;
	public String imageUrl;
}
