/*
 * Holds what the ad server returns for this app: ad unit ids, privacy links, the two network
 * switches, the image ads, the wait time, and the update and remote dialog settings. MyActivity
 * reads the banner, interstitial and rate ids in initialTokens and the Myket privacy link in
 * getPrivacyUrl. AdMobManager reads the app-open id when it loads its ad. Fields without a setter
 * get values only from deserialization, and a field whose key is missing keeps its Java default of
 * null, false or 0.
 */
package com.welvanor.salavatzekr.Entities;

import java.io.Serializable;

/**
 * The ad configuration the ad server answers with (Gson, keys = field names). The ids and links
 * arrive Base64-encoded; SplashActivity.decryptAd decodes them before Utils.setAdObj stores it.
 */
public class Ad implements Serializable {
    private String id;
    private String packagename;
    private String app_id;
    /**
     * MyActivity.initialTokens copies this id and the next two, so a missing key leaves the
     * matching ad view or interstitial request with a null unit id.
     */
    private String banner_id;
    private String inter_id;
    private String rate_id;
    private String native_id;
    private String reward_id;
    /**
     * getPrivacyUrl returns this link and turns null into an empty string.
     */
    private String privacy_myket;
    private String privacy_cafe;
    private String privacy_google;
    /**
     * AdMobManager.fetchAppOpenAd loads with this id, or with null when no configuration is
     * stored.
     */
    private String appOpenId;
    /**
     * These two switches and cir have no setters, so they come only from the server answer and
     * read false when their keys are absent.
     */
    private boolean google_admob;
    private boolean google_apbrain;
    // image ads (ads) are shown only when cir is set
    private boolean cir;
    private AdList ads;
    // app-open and consent wait, in milliseconds
    private String timeout;
    private Meta meta;
    private AutoUpdate autoUpdate;
    private Dialog dialog;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getInter_id() {
        return inter_id;
    }

    public void setInter_id(String inter_id) {
        this.inter_id = inter_id;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getPrivacy_myket() {
        return privacy_myket;
    }

    public void setPrivacy_myket(String privacy_myket) {
        this.privacy_myket = privacy_myket;
    }

    public String getPrivacy_cafe() {
        return privacy_cafe;
    }

    public void setPrivacy_cafe(String privacy_cafe) {
        this.privacy_cafe = privacy_cafe;
    }

    public String getPrivacy_google() {
        return privacy_google;
    }

    public void setPrivacy_google(String privacy_google) {
        this.privacy_google = privacy_google;
    }

    public String getAppOpenId() {
        return appOpenId;
    }

    public void setAppOpenId(String appOpenId) {
        this.appOpenId = appOpenId;
    }

    public boolean isGoogle_admob() {
        return google_admob;
    }

    public boolean isGoogle_apbrain() {
        return google_apbrain;
    }

    public boolean isCir() {
        return cir;
    }

    public AdList getAds() {
        return ads;
    }

    public void setAds(AdList ads) {
        this.ads = ads;
    }

    public String getTimeout() {
        return timeout;
    }

    public Meta getMeta() {
        return meta;
    }

    public AutoUpdate getAutoUpdate() {
        return autoUpdate;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The remote custom dialog: type "0" none, "1" opens intent_uri, "2" prepares an SMS with
     * intent_body. It shows once more than skip_count home visits have passed; dllast shows it
     * also on the latest version; force closes the app on cancel.
     */
    public static class Dialog implements Serializable {
        /**
         * Kept as text, so the types described above are the strings "0", "1" and "2".
         */
        private String type;
        /**
         * An int, so a missing key reads as 0 after deserialization.
         */
        private int skip_count;
        private String title;
        private String description;
        private String button_text_ok;
        private String button_text_cancel;
        /**
         * Both flags read false when the server leaves them out.
         */
        private boolean dllast;
        private String intent_uri;
        private String intent_body;
        private boolean force;

        public String getType() {
            return type;
        }

        public int getSkip_count() {
            return skip_count;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getButton_text_ok() {
            return button_text_ok;
        }

        public String getButton_text_cancel() {
            return button_text_cancel;
        }

        public boolean isDllast() {
            return dllast;
        }

        public String getIntent_uri() {
            return intent_uri;
        }

        public String getIntent_body() {
            return intent_body;
        }

        public boolean isForce() {
            return force;
        }
    }
}
