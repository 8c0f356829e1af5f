// Stand-in for the in-app billing helper: the owned items, always empty here.
package com.calrovik.fantasyDefender.googlePlay.v3;

public class Inventory
{
	public SkuDetails getSkuDetails(String sku)
	{
		return null;
	}

	public Purchase getPurchase(String sku)
	{
		return null;
	}
}
