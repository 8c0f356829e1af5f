/*
 * Shop entry with localized name and description, a cost, and gold and silver amounts.
 */
package com.calrovik.fantasyDefender.gameData;

import com.calrovik.fantasyDefender.utils.Localized;

public class ShopItemData
{
	public String name;
	@Localized
	public String locName;
	@Localized
	public String locDesc;
	public float cost;
	public int gold;
	public int silver;
		
	public ShopItemData()
	{
	}
}
