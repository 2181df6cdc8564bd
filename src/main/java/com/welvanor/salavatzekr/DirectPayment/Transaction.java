package com.welvanor.salavatzekr.DirectPayment;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one payment of the user, as listed by the payment server. Only the product it
 * paid for is read: a match with the saved product means the app is purchased.
 */
public class Transaction {

    @SerializedName("ProductId")
    private String ProductId;

    public String getProductId() {
        return ProductId;
    }
}
