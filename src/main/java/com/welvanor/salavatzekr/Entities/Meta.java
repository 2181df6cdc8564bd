/*
 * Gson model holding the single value under the JSON key num_salavat, kept as a String rather than
 * parsed to a number.
 */
package com.welvanor.salavatzekr.Entities;

import com.google.gson.annotations.SerializedName;

public class Meta {
    @SerializedName("num_salavat")
    private String num_salavat;

    public String getNum_salavat() {
        return num_salavat;
    }

    public void setNum_salavat(String num_salavat) {
        this.num_salavat = num_salavat;
    }
}
