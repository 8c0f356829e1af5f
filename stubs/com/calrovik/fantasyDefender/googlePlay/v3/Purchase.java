// Stand-in for the in-app billing helper: a purchase. The stand-in never makes one, as it
// answers unpaid.
package com.calrovik.fantasyDefender.googlePlay.v3;

public class Purchase
{
	private String mSku;

	Purchase(String sku)
	{
		mSku = sku;
	}

	public String getSku()
	{
		return mSku;
	}

	@Override
	public String toString()
	{
		return "Purchase: " + mSku;
	}
}
