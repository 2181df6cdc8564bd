/*
 * Holds process-wide state as plain static fields. The boolean flags start false on every process
 * start and change only by assignment, since nothing here persists them. The string constants name
 * the payment server's address, endpoints, key value and request body fields.
 */
package com.welvanor.salavatzekr;

/**
 * App-wide flags set at start and read by every screen, and the names the payment server uses.
 */
public class Statistics {
    /**
     * Flags that screens read to choose ad networks and features. Being static, every activity in
     * the process sees one copy.
     */
    public static boolean IS_GOOGLE_ADMOB = false;
    public static boolean IS_GOOGLE_APPBRAIN = false;
    public static boolean is_valid_ads = false;
    public static boolean DOWNLOAD_IMAGES = false;
    public static boolean isPaid = false;
    public static boolean isShownPurchaseDlg = false;

    public static final String DEFAULT_LANGUAGE = "fa";
    public static final String PRODUCT_NAME = "salavat_premium";
    /**
     * An alias, so code using either name reads the same value from SharedKeys.
     */
    public static final String REPORT_FLAG = SharedKeys.REPORT_FLAG;

    // payment server: the stand-in in stubs/server listens on this machine
    public static final String key_payment_url = "http://localhost:8089/payment/";
    public static final String key_register_device = "register";
    public static final String key_get_products = "products";
    public static final String key_get_payments = "payments";
    public static final String key_post_deviceID = "device";
    public static final String key_api_key = "YOUR_PAYMENT_API_KEY";

    // request fields
    public static final String key_device_id = "device_id";
    public static final String key_android_id = "android_id";
    public static final String key_package_name = "package_name";
    public static final String key_token = "token";
    public static final String key_store = "store";
    public static final String KEY_NETWORK = "network";
    public static final String key_product_id = "product_id";
    public static final String key_vendor = "vendor";
    public static final String key_version = "version";
}
