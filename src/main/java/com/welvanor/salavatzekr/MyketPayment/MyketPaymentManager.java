/*
 * Wraps the Myket IabHelper in a lazily created shared instance that sets up billing, queries
 * inventory for the single Statistics.PRODUCT_NAME product, and launches its purchase flow.
 * start() runs setup and, on success, the inventory query, while a five-second timer races it. The
 * isFinished flag lets only the first of the two reach the caller's inventory listener.
 * isSetupSuccess records setup progress across calls, and disposeIabHelper() resets everything so
 * the next getInstance() starts over.
 */
package com.welvanor.salavatzekr.MyketPayment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;

import ir.myket.billingclient.IabHelper;
import ir.myket.billingclient.util.IabResult;

import java.util.ArrayList;
import java.util.List;

public class MyketPaymentManager {

    public static final String TAG = MyketPaymentManager.class.getSimpleName();

    static MyketPaymentManager instance;
    /**
     * start() sets this to false, and whichever runs first, the setup callback or the timeout,
     * sets it to true; the other then does nothing.
     */
    boolean isFinished;

    private IabHelper mHelper;
    // 0 = not started, 1 = failed, 2 = completed, 3 = in progress
    public int isSetupSuccess = 0;

    public IabHelper getmHelper() {
        return mHelper;
    }

    public static MyketPaymentManager getInstance() {

        if (instance == null) {
            instance = new MyketPaymentManager();
        }
        return instance;
    }

    /**
     * Creates the helper only when none exists, so the context given on the first call is kept
     * until disposeIabHelper().
     */
    public void check_mHelper(Context context) {
        if (mHelper == null) {
            mHelper = new IabHelper(
                    context,
                    "YOUR_MYKET_PUBLIC_KEY"
            );
        }
    }

    public void start(Context context, final IabHelper.QueryInventoryFinishedListener mGotInventoryListener) {
        isFinished = false;
        check_mHelper(context);
        mHelper.enableDebugLogging(true);
        Log.d(TAG, "Setup myket.");

        // Setup runs only from state 0 or 1. In state 2 or 3 no setup callback is registered for
        // this call, so only the timer below reaches the listener, passing (null, null).
        if (isSetupSuccess != 2 && isSetupSuccess != 3) {
            isSetupSuccess = 3;
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!isFinished) {
                        isFinished = true;
                        if (!result.isSuccess()) {
                            isSetupSuccess = 1;
                            Log.e(TAG, "Problem setting up in-app billing: " + result.getMessage());
                            mGotInventoryListener.onQueryInventoryFinished(result, null);
                            return;
                        }
                        isSetupSuccess = 2;

                        Log.d(TAG, "Setup successful. Querying inventory.");
                        updateQueryInventory(context, mGotInventoryListener);
                    }
                }
            });
        }

        // Give up waiting for setup after five seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinished) {
                    isFinished = true;
                    // Two nulls mark a timeout, unlike a setup failure, which passes the real
                    // IabResult.
                    mGotInventoryListener.onQueryInventoryFinished(null, null);
                }
            }
        }, 5000);


    }

    /**
     * Queries owned items and details for Statistics.PRODUCT_NAME only. If starting the query
     * throws, the user sees a toast and the listener still gets a failed IabResult with the
     * exception message.
     */
    private void updateQueryInventory(Context context,IabHelper.QueryInventoryFinishedListener mGotInventoryListener) {
        List<String> list = new ArrayList<>();
        list.add(Statistics.PRODUCT_NAME);
        try {
            mHelper.queryInventoryAsync(true, list, mGotInventoryListener);
        } catch (Exception e) {
            Log.e(TAG, "Error querying inventory. Another async operation in progress." + e.getMessage());
            Toast.makeText(context, context.getString(R.string.setup_myket_failed), Toast.LENGTH_LONG).show();
            mGotInventoryListener.onQueryInventoryFinished(new IabResult(6, e.getMessage()), null);
        }
    }

    /**
     * Exceptions from either step are logged and reported through callBack. The launch step is
     * still attempted after the first step fails.
     */
    public void startPurchase(Activity activity, IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener,DialogCallBack callBack) {
        try {
            check_mHelper(activity);
        } catch (Exception e) {
            Log.e(TAG, "Error launching purchase flow. " + e.getMessage());
            callBack.onGetAction();
        }

        try {
            mHelper.launchPurchaseFlow(activity, Statistics.PRODUCT_NAME, mPurchaseFinishedListener, "");
        } catch (Exception e) {
            Log.e(TAG, "Error launching purchase flow. " + e.getMessage());
            callBack.onGetAction();
        }

    }

    /**
     * Does nothing when no helper exists. Otherwise it also drops the shared instance and resets
     * setup state to 0, so a later start() repeats setup.
     */
    public void disposeIabHelper() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
            instance = null;
            isSetupSuccess = 0;
        }
    }

}
