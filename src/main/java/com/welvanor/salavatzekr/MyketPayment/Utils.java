package com.welvanor.salavatzekr.MyketPayment;

import android.content.Context;
import android.util.Log;

import com.welvanor.salavatzekr.CryptoHandler;

public class Utils {

    private static final String TAG = "PaymentUtils";

    /**
     * Encrypts a value sent to the payment server with the payment key (AES-192, see CryptoHandler).
     * A null value, such as a missing advertising id, stays null, and so does a cipher error.
     */
    public static String getPaymentEncryptedData(String data, Context context) {
        if (data == null)
            return null;
        try {
            return CryptoHandler.encryptWithKey(data, new PrefManager(context).getPaymentEncryptKey());
        } catch (Exception e) {
            Log.e(TAG, "getPaymentEncryptedData: " + e.getMessage());
            return null;
        }
    }
}
