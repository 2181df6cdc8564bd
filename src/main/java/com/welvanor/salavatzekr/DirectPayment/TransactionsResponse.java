package com.welvanor.salavatzekr.DirectPayment;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the get-payments response: the user's payments under "List".
 */
public class TransactionsResponse {

    @SerializedName("List")
    private List<Transaction> list;

    public List<Transaction> getList() {
        return list;
    }
}
