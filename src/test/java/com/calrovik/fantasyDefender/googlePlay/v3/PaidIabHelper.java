// Tests only: billing that answers a purchase as paid, so that a test can run the shop's consume
// path. The game's own stand-in always answers unpaid.
package com.calrovik.fantasyDefender.googlePlay.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class PaidIabHelper extends IabHelper
{
	private String mSku;
	private OnIabPurchaseFinishedListener mListener;

	public PaidIabHelper(Context context)
	{
		super(context, "");
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		mSku = sku;
		mListener = listener;
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mListener == null)
			return false;
		OnIabPurchaseFinishedListener listener = mListener;
		mListener = null;
		listener.onIabPurchaseFinished(new IabResult(true, "Paid (test)"), new Purchase(mSku));
		return true;
	}
}
