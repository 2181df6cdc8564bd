/*
 * Callback that startPurchase runs when preparing or launching the purchase flow throws.
 */
package com.welvanor.salavatzekr.MyketPayment;

public interface DialogCallBack {
    void onGetAction();
}
