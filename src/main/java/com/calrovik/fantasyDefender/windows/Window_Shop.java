/*
 * Shows the in-game currency shop and runs Google Play in-app billing for it. onCreate builds the
 * IabHelper and its three listeners, and onShow loads the layout and fills eight item buttons from
 * the global shop list, tagging each with its ShopItemData. A buy click starts the purchase flow;
 * the purchase listener consumes a matching SKU, and the consume listener then credits gold or
 * silver to the current profile and saves it. Once setup finishes, an inventory query consumes any
 * owned SKU still unconsumed, so it gets credited at that point. onActivityResult must pass
 * billing results to the helper, and onDestroy disposes it.
 */
package com.calrovik.fantasyDefender.windows;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovik.fantasyDefender.Globals;
import com.calrovik.fantasyDefender.Profile;
import com.calrovik.fantasyDefender.R;
import com.calrovik.fantasyDefender.UsageReport;
import com.calrovik.fantasyDefender.gameData.GameData;
import com.calrovik.fantasyDefender.gameData.GameGlobalsData;
import com.calrovik.fantasyDefender.gameData.ShopItemData;
import com.calrovik.fantasyDefender.googlePlay.v3.IabHelper;
import com.calrovik.fantasyDefender.googlePlay.v3.IabResult;
import com.calrovik.fantasyDefender.googlePlay.v3.Inventory;
import com.calrovik.fantasyDefender.googlePlay.v3.Purchase;
import com.calrovik.fantasyDefender.googlePlay.v3.SkuDetails;
import com.calrovik.fantasyDefender.ui.Window;

import java.util.ArrayList;
import java.util.List;

public class Window_Shop extends Window
{
	ImageButton _btGetJar;
	ImageButton _btGooglePlay;
	/**
	 * Set true at the end of the first onShow; it only gates a log line on that first show.
	 */
	boolean _billingChecked = false;
	/**
	 * Chooses how _setupItem formats prices; every path shown sets it to true.
	 */
	boolean _googlePlayMode = true;
	private String TAG = Window_Shop.class.getSimpleName();
	public IabHelper iabHelper;	
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	public IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

	@Override
	public void onCreate()
	{
		_googlePlayMode = true;
		iabHelperInit();
		
		UsageReport.reportShopOpened();
	}

	@Override
	public void onShow()
	{
		_parent.setContentView(R.layout.shop);
		
		resetHandlers();
		
		// Setup GUI
		
			setFont(R.id.txtWindowTitle, 0);
			
			setOnClick(R.id.btBack, "btBack_Click");
			
			_btGetJar 			= (ImageButton)_parent.findViewById(R.id.btGetJar);
			_btGooglePlay 		= (ImageButton)_parent.findViewById(R.id.btGooglePlay);
		
			if (!_billingChecked) {
				if (Globals.storeType == Globals.StoreType.GooglePlay) {
					Log.d(TAG, "GOOGLE billing used");
				}
			
			}
			
			// Both store-choice buttons and their labels are hidden, so the shop always uses the
			// Google Play pricing chosen by the direct call below.
			setVisible(R.id.txtGetJar, false);
			setVisible(R.id.txtPlay, false);
			setVisible(R.id.btGetJar, false);
			setVisible(R.id.btGooglePlay, false);
			
			// Passed a null view because the handler never reads it; this fills the eight item
			// slots.
			btGooglePlay_Click(null);
		
		_billingChecked = true;
	}

	/**
	 * Binds one shop button to its item. The ShopItemData is stored as the view tag, which
	 * btBuy_Click reads back. The icon and text show gold when item.gold is positive and silver
	 * otherwise, so an item with both gold and silver shows only the gold.
	 */
	private void _setupItem(int resourceId, ShopItemData item)
	{
		View pButton = _parent.findViewById(resourceId);
		setOnClick(pButton, "btBuy_Click");
		pButton.setTag(item);
		
		ImageView imgItem 		= (ImageView)pButton.findViewById(R.id.imgItem);
		TextView txtCost 		= (TextView)pButton.findViewById(R.id.txtCost);
		TextView txtDesc 		= (TextView)pButton.findViewById(R.id.txtDesc);
		ImageView imgGetJar 	= (ImageView)pButton.findViewById(R.id.imgGetJar);
		
		if (item.gold > 0)
		{
			imgItem.setImageResource(R.drawable.icon_ui_gold_big);
			txtDesc.setText(Globals.resources.getString(R.string.m_shop_buy) + " " + item.gold);
		}
		else
		{
			imgItem.setImageResource(R.drawable.icon_ui_silver_big);
			txtDesc.setText(Globals.resources.getString(R.string.m_shop_buy) + " " + item.silver);
		}
		
		String cost = null;
		if (_googlePlayMode)
		{
			// Formats cost with two decimals in the default locale, e.g. 0.99 becomes prefix + "
			// 0.99" + sign; in some locales the separator is a comma.
			cost = Globals.resources.getString(R.string.m_shop_moneyPrefix) + " " + String.format("%.2f", (Float)item.cost);
			cost += " " + Globals.resources.getString(R.string.m_shop_moneySign);
			imgGetJar.setImageDrawable(null);
		}
		else
		{
			// In the other pricing mode the cost is truncated to a whole number, e.g. 2.75 shows
			// as 2.
			int myProductRecommendedPrice = 0;
			try {
				myProductRecommendedPrice = (int)item.cost; 
			} catch (Exception e) {
				e.printStackTrace();
			}	
			
			cost = Globals.resources.getString(R.string.m_shop_moneyPrefix) + " " + myProductRecommendedPrice;
			imgGetJar.setImageResource(R.drawable.icon_ui_getjar_gold);
		}
		txtCost.setText(cost);
		
		// Runs once per item, so a full refresh updates the balance eight times.
		_updateMoney();
	}
	
	@Override
	public void onHide() {}

	@Override
	public void onDestroy() {
		iabDispose();
	}

	@Override
	public boolean onBackButton() {
		return false;
	}

	/**
	 * Reads back the item that _setupItem tagged and starts the purchase with item.name as the
	 * SKU. The outcome comes back through onActivityResult and then mPurchaseFinishedListener. For
	 * any other store type the click does nothing.
	 */
	public void btBuy_Click(View v)
	{
		ShopItemData item = (ShopItemData)v.getTag();
		
		if (Globals.storeType == Globals.StoreType.GooglePlay)
		{
			Log.d(TAG, "IabHelper is " + (iabHelper != null));
			Log.d(TAG, "this._parent is " + (_parent != null));			
			Log.d(TAG, "data.name " + item.name);	
			Log.d(TAG, "Globals.mPurchaseFinishedListener  " + (mPurchaseFinishedListener != null));	
			
			// Request code 10001 identifies this purchase when the helper handles the activity
			// result.
			iabHelper.launchPurchaseFlow(_parent, item.name,
						10001, mPurchaseFinishedListener, null);
		}
	}

	public void btBack_Click(View v)
	{
		_parent.hideWindow(this);
	}

	/**
	 * Marks the Google Play button selected and fills the slots. ingameShop must hold at least
	 * eight entries, or the indexing throws ArrayIndexOutOfBoundsException.
	 */
	public void btGooglePlay_Click(View v)
	{
		_btGetJar	.setSelected(false);
		_btGooglePlay		.setSelected(true);
		
		_googlePlayMode = true;
		GameGlobalsData gameGlobalsData = GameData.getGlobals();
		
		List <ShopItemData> shopItems = new ArrayList<ShopItemData>();
		
		_setupItem(R.id.btShop1, gameGlobalsData.ingameShop[0]);
		_setupItem(R.id.btShop2, gameGlobalsData.ingameShop[1]);
		_setupItem(R.id.btShop3, gameGlobalsData.ingameShop[2]);
		_setupItem(R.id.btShop4, gameGlobalsData.ingameShop[3]);
		_setupItem(R.id.btShop5, gameGlobalsData.ingameShop[4]);
		_setupItem(R.id.btShop6, gameGlobalsData.ingameShop[5]);
		_setupItem(R.id.btShop7, gameGlobalsData.ingameShop[6]);
		_setupItem(R.id.btShop8, gameGlobalsData.ingameShop[7]);
	}
	
	/**
	 * Copies the current profile's gold and silver into the header. It runs after each credit so
	 * the display matches the saved balance.
	 */
	private void _updateMoney()
	{
		Log.d(TAG, "_updateMoney");
		
		Profile profile = Globals.profiles.getCurrent();
		
		setText(R.id.txtGold, Integer.toString(profile.getGold()));
		setText(R.id.txtSilver, Integer.toString(profile.getSilver()));
		
		Log.d(TAG, "_updateMoney Gold " + Integer.toString(profile.getGold()) );
		Log.d(TAG, "_updateMoney Silver " + Integer.toString(profile.getSilver()));
	}
	
	/**
	 * Billing results go through the helper first. If the helper handles the result, the balance
	 * is refreshed; if not, the base window handles it. Once the helper is disposed and null,
	 * nothing is passed on at all.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i(TAG, "onActivityResult");
		
		if (iabHelper != null) {
			Log.i(TAG, "Before iabHelper.handleActivityResult");
			if (iabHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.i(TAG, "Before Money Update");
				_updateMoney();			
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}						

		}	

	}
	
	/**
	 * Starts helper setup and creates the consume, purchase and inventory callbacks that the rest
	 * of the class uses.
	 */
	private void iabHelperInit()
	{
		String base64EncodedPublicKey
		= "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		
		iabHelper = new IabHelper(this.getParent(), base64EncodedPublicKey);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			           public void onIabSetupFinished(IabResult result) {
			              if (!result.isSuccess()) {
			            	  Log.d(TAG, "Problem setting up In-app Billing: " + result);
			              }
			             // The inventory is queried whether or not setup succeeded, so that
			             // leftover purchases can be consumed and credited.
			             iabHelper.queryInventoryAsync(mGotInventoryListener);
			            _updateMoney();
			          }
			});		
		
		// Credits only after a successful consume, by matching the purchase SKU against item
		// names. Every matching entry is credited, so two shop items with the same name would each
		// add their reward.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
 
                if (result.isSuccess()) {
                    GameGlobalsData gameGlobalsData = GameData.getGlobals();
                    for(ShopItemData data : gameGlobalsData.ingameShop)
                    {
                        if (data.name.equals(purchase.getSku()))
                        {
                        	Log.d(TAG, "_doBuy:" + purchase);
                            _doBuy(data.cost, data.gold, data.silver, Globals.StoreType.GooglePlay);
                            _updateMoney();
                        }

                    }
                }
            }
        };
		 
		 // Callback for when a purchase is finished
         mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
             // A failed purchase returns without any credit. A successful one is consumed only if
             // its SKU names a shop item and no other async operation is running. Otherwise it
             // stays owned until a later inventory query consumes it.
             @Override
             public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            	 Log.d(TAG, "onIabPurchaseFinished " + result);
            	 Log.d(TAG, "onIabPurchaseFinished " + purchase); 
          
                 if (result.isFailure()) {
                	 Log.d(TAG, "Error purchasing: " + result);
                     return;
                 }
                 else
                 {
                     GameGlobalsData gameGlobalsData = GameData.getGlobals();

                     for(ShopItemData data : gameGlobalsData.ingameShop)
                     {
                         if (data.name.equals(purchase.getSku()))
                         {
                             Log.d(TAG, "Consume: " + purchase.getSku());
                             if (!iabHelper.isAsyncInProgress())
                             {
                                 iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
                             }
                             else
                             {
                                 Log.d(TAG, "AsyncInProgress:true");
                             }
                         }
                     }
                 }

             }
         };
         
         // For each shop item the inventory has details for, an owned purchase is consumed, and
         // the consume listener then credits it. While one consume is in progress, the others are
         // only logged and left for a later query.
         mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        	    public void onQueryInventoryFinished(IabResult result,
        	                                         Inventory inventory) {
        	    	Log.d(TAG, "onQueryInventoryFinished result : " + (result != null));
        	    	Log.d(TAG, "onQueryInventoryFinished mSignatureBase64: " + iabHelper.mSignatureBase64);
        	    	
        	    	Log.d(TAG, "onQueryInventoryFinished inventory: " + inventory);
        	        if (!result.isFailure()) {
        	            GameGlobalsData gameGlobalsData = GameData.getGlobals();
        	            Log.d(TAG, "GameGlobalsData: " + (gameGlobalsData != null));
        	            for(ShopItemData data : gameGlobalsData.ingameShop) 
        	            {
        	            	Log.d(TAG, "GameGlobalsData: " + data);
        	            	SkuDetails details = inventory.getSkuDetails(data.name);
        	            	if (details != null) {
        	            		// Consume any owned item still left unconsumed
        	            		Purchase purchase = inventory.getPurchase(data.name);
        	            		if (purchase != null) {
	        	            		Log.d(TAG, "purchase consume:" + purchase);
	        	                   if (!iabHelper.isAsyncInProgress()) {
	        	                        iabHelper.consumeAsync(purchase, mConsumeFinishedListener);
	        	                    } else {
		        	            		Log.d(TAG, "AsyncInProgress:true");
	        	                    }
        	            		}
        	            	}
        	            }
        	            
        	        }
        	    }
        	};
	}
	
	/**
	 * Setting the field to null after disposal stops onActivityResult from forwarding to a
	 * disposed helper; a second call only sets null again.
	 */
	private void iabDispose()
	{
		if (iabHelper != null) {     
			iabHelper.dispose(); 
		}
		iabHelper = null;		
	}

	/**
	 * Reports the payment amount, then adds gold when gold is positive and silver otherwise, and
	 * saves the profile. When there is no current profile, nothing is reported or credited.
	 */
	private void _doBuy(float amount, int gold, int silver, Globals.StoreType storeType)
	{
		Profile profile = Globals.profiles.getCurrent();
	
		if (profile != null)
		{		
			UsageReport.reportPayment(amount);			
			if (gold > 0) {
				profile.changeGold(gold);
			}
			else {
				profile.changeSilver(silver);
			}
			profile.save();
		}
	}
}
