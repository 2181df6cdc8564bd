/*
 * Gson model of a reply that holds only a status code and error text.
 */
package com.welvanor.salavatzekr.MyketPayment;

import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Integer rather than int, so a missing Status reads as null instead of 0.
     */
    @SerializedName("Status")
    private Integer Status;

    @SerializedName("ErrorText")
    private String ErrorText;

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    public String getErrorText() {
        return ErrorText;
    }

    public void setErrorText(String errorText) {
        ErrorText = errorText;
    }

}
