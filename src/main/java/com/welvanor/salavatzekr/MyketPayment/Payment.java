/*
 * Gson model of a payment record whose string fields are filled from the JSON keys named in their
 * @SerializedName and reached through plain getters and setters.
 */
package com.welvanor.salavatzekr.MyketPayment;

import com.google.gson.annotations.SerializedName;

public class Payment {

    @SerializedName("PaymentId")
    private String PaymentId;

    /**
     * Status is kept as a String here, not parsed into a number.
     */
    @SerializedName("Status")
    private String Status;

    @SerializedName("PaymentDescription")
    private String PaymentDescription;

    @SerializedName("PaymentUrl")
    private String PaymentUrl;

    @SerializedName("TransactionId")
    private String TransactionId;


    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        PaymentDescription = paymentDescription;
    }

    public String getPaymentUrl() {
        return PaymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        PaymentUrl = paymentUrl;
    }

    public void setTransactionId(String transactionId) {
        TransactionId = transactionId;
    }

    public String getTransactionId() {
        return TransactionId;
    }

}
