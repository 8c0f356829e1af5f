/*
 * Global settings: starting silver and gold, the everyDay array, two shop item lists, and
 * per-store image and game URLs.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.Globals;

final public class GameGlobalsData {
	public String googleImageUrl, googleGameUrl;
	public String amazonImageUrl, amazonGameUrl;
	
	public int startupSilver;
	public int startupGold;
	public int[] everyDay;
	
	public ShopItemData[] getJarShop;
	public ShopItemData[] ingameShop;
	
	/**
	 * Returns googleImageUrl for both Google store types, amazonImageUrl for StoreType.Amazon, and
	 * an empty string otherwise; getGameUrl uses the same rule.
	 */
	public String getImageUrl() {
		return Globals.storeType == Globals.StoreType.GooglePlay || Globals.storeType == Globals.StoreType.GoogleGetJar  ? googleImageUrl :
			Globals.storeType == Globals.StoreType.Amazon  ? amazonImageUrl : "";
	}
	
	public String getGameUrl() {
		return Globals.storeType == Globals.StoreType.GooglePlay || Globals.storeType == Globals.StoreType.GoogleGetJar  
				? googleGameUrl : Globals.storeType == Globals.StoreType.Amazon ? amazonGameUrl : "";
	}
}
