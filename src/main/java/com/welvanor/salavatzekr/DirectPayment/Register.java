/*
 * Holds the register endpoint's JSON body as Gson parses it. PaymentManager.registerDevice reads
 * only Username and Token from it. Status and ErrorText are not checked there, so any 2xx response
 * with a body reaches onRegistered, whatever status it carries.
 */
package com.welvanor.salavatzekr.DirectPayment;

import com.google.gson.annotations.SerializedName;

public class Register {

    @SerializedName("Status")
    private Integer Status;
    @SerializedName("ErrorText")
    private String ErrorText;
    @SerializedName("UserId")
    private String UserId;
    @SerializedName("Token")
    private String Token;
    @SerializedName("Username")
    private String Username;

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

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

}
