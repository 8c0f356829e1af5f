// Stand-in for the in-app billing helper: nothing is charged. Setup succeeds, the inventory is
// empty and every purchase ends as not paid. Callbacks are posted to the main looper, as the
// service would answer, and dropped after dispose. Only tests switch it to paid, with
// setPaidForTests.
package com.calrovik.fantasyDefender.googlePlay.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper
{
	private static final String TAG = "IabHelper";

	private static boolean sPaid = false;

	public String mSignatureBase64;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAsyncInProgress = false;
	private int mPurchaseRequestCode;
	private String mPurchaseSku;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context context, String base64PublicKey)
	{
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * For tests only: when paid, a purchase answered through handleActivityResult with RESULT_OK
	 * succeeds. The game never calls this.
	 */
	public static void setPaidForTests(boolean paid)
	{
		sPaid = paid;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				listener.onIabSetupFinished(new IabResult(true, "Setup successful (stand-in)"));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		mAsyncInProgress = true;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				mAsyncInProgress = false;
				listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful (stand-in)"), new Inventory());
			}
		});
	}

	/**
	 * Records the request. Without an activity result first, the posted completion ends it as not
	 * paid.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		Log.i(TAG, "launchPurchaseFlow " + sku + " (stand-in, nothing is charged)");
		mPurchaseRequestCode = requestCode;
		mPurchaseSku = sku;
		mPurchaseListener = listener;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (mPurchaseListener != null)
					_finishPurchase(false);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mPurchaseListener == null || requestCode != mPurchaseRequestCode)
			return false;

		_finishPurchase(sPaid && resultCode == Activity.RESULT_OK);
		return true;
	}

	private void _finishPurchase(boolean paid)
	{
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;

		if (paid)
			listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful (stand-in)"), new Purchase(mPurchaseSku));
		else
			listener.onIabPurchaseFinished(new IabResult(false, "Not paid (stand-in)"), null);
	}

	public boolean isAsyncInProgress()
	{
		return mAsyncInProgress;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		mAsyncInProgress = true;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				mAsyncInProgress = false;
				listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku() + " (stand-in)"));
			}
		});
	}

	/**
	 * Drops every callback still pending.
	 */
	public void dispose()
	{
		mHandler.removeCallbacksAndMessages(null);
		mPurchaseListener = null;
		mAsyncInProgress = false;
	}

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
