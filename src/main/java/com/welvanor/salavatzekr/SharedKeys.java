/*
 * Collects string constants that serve as lookup keys, so every piece of code reading or writing
 * one value uses the same key text. Each constant is static; all but two are also final.
 */
package com.welvanor.salavatzekr;

public class SharedKeys {
    public static final String FIRST_USE="first_use";
    public static final String LAST_ZEKR_ID = "last_zekr_id";
    public static final String LAST_THEME = "last_theme";
    public static final String CURRENT_LANGUAGE = "current_lang";
    public static final String IS_SOUND_ON = "is_sound_on";
    public static final String IS_VIBRATION_ON = "is_vibration_on";
    public static final String KEEP_DISPLAY_ON = "keep_display_on";
    public static final String USE_HARDWARE_KEYS = "use_hardware_keys";
    public static final String USER_NAME = "user_name";
    public static final String RATE_COUNT = "rate_count";
    public static final String SHOW_APP_BRAIN_OR_PANDORA_2 = "ShowAppBrainOrPandora2";
    public static final String PAYMENT = "payment";
    public static final String USER_ID = "user_id";
    /**
     * The key text differs from the constant name; changing the string, not the constant, would
     * leave values saved under the old text unfound.
     */
    public static final String SHOW_INTER_NUM = "show_inter_between_zekr";
    public static final String SPLASH_AD_COUNT = "splash_ad_count";
    public static final String DAY_ID = "day_id";
    public static final String IS_SECOND_OPENING="is_second_opening";
    public static final String VERSION_CODE="version_code";
    public static final String DB_VERSION = "db_version";
    public static final String DEVICE_ID = "device_id";
    public static final String TOKEN = "token";
    /**
     * Distinct from USER_ID's text, so the two identifiers never overwrite each other under one
     * key.
     */
    public static final String USER_ID_SERVER = "user_id_from_server_register";
    /**
     * Not final, so any code can reassign this key at runtime, and later lookups then use the new
     * text instead of this default.
     */
    public static String REPORT_FLAG = "report_server_payment_state";
    public static final String REPORT_PAYMENT = "report_payment_flag";
    public static final String CUSTOM_DIALOG_SKIP_COUNT = "custom_dialog_skip_count";
    public static final String DECRYPT_KEY = "decrypt_key";
    public static final String ENCRYPT_KEY = "encrypt_key";
    public static final String PURCHASE = "Purchase";
    public static final String network_state = "network_state";
    public static final String index_for_display_inter = "indexForDisplayWhichInterstitialAd";
    public static final String display_inter_or_not = "display_inter_or_not";
    /**
     * Also not final; like REPORT_FLAG, its text can change at runtime.
     */
    public static String key_android_id = "android_id";

}
