/*
 * Gson target for a payment reply: each public field is filled from the JSON key named in its
 * @SerializedName, and any key missing from the JSON leaves its field at null or 0.
 */
package com.welvanor.salavatzekr.Entities;

import com.google.gson.annotations.SerializedName;

public class DeviceIdResponse {

    @SerializedName("TransactionId")
    public String transactionId;

    @SerializedName("PaymentId")
    public String paymentId;

    @SerializedName("PaymentDescription")
    public String paymentDescription;

    @SerializedName("PaymentUrl")
    public String paymentUrl;

    /**
     * Gson matches this key only if the JSON spells it exactly as written here.
     */
    @SerializedName("PaymentAvalbleMethod")
    public String paymentAvalbleMethod;

    @SerializedName("Status")
    public int status;
}
