/*
 * Gson model of a registration reply holding a status code, error text, a user id and a token,
 * each read from the JSON key in its @SerializedName.
 */
package com.welvanor.salavatzekr.MyketPayment;

import com.google.gson.annotations.SerializedName;

public class Register {

    /**
     * Boxed Integer, so it stays null when the reply has no Status key, and unboxing it then
     * throws NullPointerException.
     */
    @SerializedName("Status")
    private Integer Status;

    @SerializedName("ErrorText")
    private String ErrorText;

    @SerializedName("UserId")
    private String UserId;

    @SerializedName("Token")
    private String Token;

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

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

}
