// Stand-in for the in-app billing helper: nothing is charged. Setup succeeds, the inventory is
// empty and every purchase ends as not paid. Callbacks are posted to the main looper, as the
// service would answer, and dropped after dispose.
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

	public String mSignatureBase64;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAsyncInProgress = false;
	private int mPurchaseRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context context, String base64PublicKey)
	{
		mSignatureBase64 = base64PublicKey;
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
		// Unlike the real helper, which throws IllegalStateException when setup is unfinished or
		// another async operation is running, this stub starts without either check.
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
	 * Records the request; the posted completion, or an activity result for it, ends it as not
	 * paid.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		Log.i(TAG, "launchPurchaseFlow " + sku + " (stand-in, nothing is charged)");
		mPurchaseRequestCode = requestCode;
		mPurchaseListener = listener;
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (mPurchaseListener != null)
					_finishPurchase();
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Whatever resultCode and data hold, a matching request ends as not paid; the real helper
		// reads the purchase from the returned intent.
		if (mPurchaseListener == null || requestCode != mPurchaseRequestCode)
			return false;

		_finishPurchase();
		return true;
	}

	private void _finishPurchase()
	{
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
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
