// Stand-in for the Myket in-app billing client's IabHelper (the real client is not on Maven).
// The store is not on this machine: setup succeeds, the inventory is empty and every purchase
// flow fails, so the app stays unpaid. Results arrive on the main looper.
package ir.myket.billingclient;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ir.myket.billingclient.util.IabResult;
import ir.myket.billingclient.util.Inventory;
import ir.myket.billingclient.util.Purchase;

import java.util.List;

public class IabHelper {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final String TAG = "IabHelper";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;

    // the key would verify store signatures; with no store there is nothing to verify
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        setupDone = true;
        post(() -> listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful.")));
    }

    // No purchase and no SKU details: the inventory of a store that is not here is empty.
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        if (!setupDone)
            throw new IllegalStateException("IAB helper is not set up.");
        log("queryInventoryAsync " + moreSkus);
        post(() -> listener.onQueryInventoryFinished(
                new IabResult(RESULT_OK, "Inventory refresh successful."), new Inventory()));
    }

    public void launchPurchaseFlow(Activity act, String sku, final OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        log("launchPurchaseFlow " + sku);
        post(() -> listener.onIabPurchaseFinished(
                new IabResult(RESULT_BILLING_UNAVAILABLE, "Store is not available."), null));
    }

    public void dispose() {
        log("dispose");
        disposed = true;
        setupDone = false;
    }

    // results posted before dispose() are dropped
    private void post(Runnable result) {
        mainHandler.post(() -> {
            if (!disposed)
                result.run();
        });
    }

    private void log(String msg) {
        if (debugLog)
            Log.d(TAG, msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
