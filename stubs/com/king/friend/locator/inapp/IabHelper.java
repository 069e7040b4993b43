// Stand-in for the in-app billing helper (com.king.friend.locator.inapp.IabHelper): no store is reached, so every purchase answers unpaid; only a test's own call to setOwnedForTest makes an item owned.
package com.king.friend.locator.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private static final Set<String> ownedForTest = new HashSet<>();

    private int purchaseRequestCode = -1;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        purchaseRequestCode = requestCode;
        if (ownedForTest.contains(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"), null);
        }
    }

    /**
     * True when the result answers this helper's own purchase request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == purchaseRequestCode;
    }

    /**
     * For tests only: the store answers that sku as paid, or unpaid again.
     */
    public static void setOwnedForTest(String sku, boolean owned) {
        if (owned) {
            ownedForTest.add(sku);
        } else {
            ownedForTest.remove(sku);
        }
    }
}
