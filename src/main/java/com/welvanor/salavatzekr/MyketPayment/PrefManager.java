/*
 * Reads and writes app settings in one private SharedPreferences file: ids, a token, paid and
 * report flags, and Gson-serialized billing and product objects. Every setter calls commit(), so
 * the write has finished when it returns.
 */
package com.welvanor.salavatzekr.MyketPayment;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvanor.salavatzekr.SharedKeys;
import com.welvanor.salavatzekr.Statistics;
import com.google.gson.Gson;

import ir.myket.billingclient.util.Purchase;
import ir.myket.billingclient.util.SkuDetails;

public class PrefManager{

    private SharedPreferences pref;
    /**
     * Created once in the constructor and reused by every setter.
     */
    private SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences("SalavatShomar_shared",Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public String getDeviceId() {
        return pref.getString("device_id", "");
    }

    public void setDeviceId(String deviceId) {
        editor.putString("device_id", deviceId).commit();
    }

    public void setSkuDetailObj(SkuDetails skuDetailObj){
        editor.putString("payment", new Gson().toJson(skuDetailObj));
        editor.commit();
    }

    public SkuDetails getSkuDetailObj(){
        // Returns null when nothing was stored, because Gson's fromJson yields null for a null
        // string.
        return new Gson().fromJson(pref.getString("payment", null),SkuDetails.class);
    }

    public void setPurchaseObj(Purchase purchaseObj){
        editor.putString("Purchase", new Gson().toJson(purchaseObj));
        editor.commit();
    }

    public void setGoogleProductObj(com.welvanor.salavatzekr.DirectPayment.Product product){
        editor.putString("server_product", new Gson().toJson(product));
        editor.commit();
    }

    public Product getGoogleProductObj(){
        return  new Gson().fromJson(pref.getString("server_product", null),Product.class);
    }

    public String getPaymentEncryptKey() {
        return pref.getString("encrypt_key", "YOUR_PAYMENT_ENCRYPT_KEY");
    }

    public void setUserID(String userId){
        editor.putString("user_id_from_server_register", userId).commit();
    }

    /**
     * Uses a different key from getUserId(), so the two user-id values are independent.
     */
    public String getUserID(){
        return pref.getString("user_id_from_server_register", "");
    }

    public String getToken() {
        return pref.getString("token", "");
    }

    public void setToken(String token) {
        editor.putString("token", token).commit();
    }

    public String getUserId() {
        return pref.getString("user_id", "");
    }

    public void setUserId(String userId) {
        editor.putString("user_id", userId).commit();
    }

    public void setPurchased(boolean isPurchased) {
        editor.putBoolean("IS_PAID", isPurchased).commit();
    }

    public boolean isPurchased() {
        // Defaults to false, so an install with no stored value counts as unpaid.
        return pref.getBoolean("IS_PAID", false);
    }

    public boolean getReportPaymentFlag() {
        return pref.getBoolean(Statistics.REPORT_FLAG, false);
    }

    public void setReportPaymentFlag(boolean isReported) {
        editor.putBoolean(Statistics.REPORT_FLAG, isReported).commit();
    }

    public String getAndroidId() {
        return pref.getString(SharedKeys.key_android_id, "");
    }

    public void setAndroidId(String androidId) {
        editor.putString(SharedKeys.key_android_id, androidId).commit();
    }

}
