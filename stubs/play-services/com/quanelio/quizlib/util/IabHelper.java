// Stand-in for the in-app billing helper (Google Play billing can't be had here): the store answers,
// but nothing was ever bought and no purchase goes through.
package com.quanelio.quizlib.util;

import android.app.Activity;
import android.content.Context;

public class IabHelper {

	/** Google Play's BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. */
	static final int BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	/** The inventory holds no purchase. */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory());
	}

	/** Every purchase flow ends in failure, with no purchase. */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing unavailable."), null);
	}

	public void dispose() {
	}
}
