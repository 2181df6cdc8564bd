/*
 * Runs the app's start screen: it records version and device identity, checks whether the app was
 * paid for, loads ad settings from a server, handles ad consent, then opens HomeActivity. onCreate
 * starts two chains that run side by side. The payment chain goes setDeviceId or DoRegister, then
 * getPaymentProducts, then setupMyket, and stores the purchase flag in pref. The ad chain goes
 * setupLanguage, sendRequest, setupAd, requestAdMobUMP and setAdmob, then showAppOpen and
 * start_next_activity. Neither chain waits for the other, so showAppOpen reads whatever purchase
 * flag is stored when it runs.
 */
package com.welvanor.salavatzekr.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.welvanor.salavatzekr.AdManager.AdMobManager;
import com.welvanor.salavatzekr.AdManager.AppBrainManager;
import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.CryptoHandler;
import com.welvanor.salavatzekr.DirectPayment.PaymentManager;
import com.welvanor.salavatzekr.DirectPayment.Product;
import com.welvanor.salavatzekr.DirectPayment.Transaction;
import com.welvanor.salavatzekr.DirectPayment.TransactionsResponse;
import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.ImageAdListener;
import com.welvanor.salavatzekr.LanguageUtil;
import com.welvanor.salavatzekr.MyketPayment.MyketPaymentManager;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.Network.APIClient;
import com.welvanor.salavatzekr.Network.APIInterface;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import ir.myket.billingclient.IabHelper;
import ir.myket.billingclient.util.IabResult;
import ir.myket.billingclient.util.Inventory;
import ir.myket.billingclient.util.Purchase;
import ir.myket.billingclient.util.SkuDetails;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends MyActivity {

    private static final String TAG = SplashActivity.class.getSimpleName() + "::";
    TextView mApp_name;
    /**
     * Consent state for requestAdMobUMP: 0 while the consent flow is pending, 1 once a consent
     * callback has handled it, and -1 once the timeout has given up on it.
     */
    int gdprResponse = 0;
    int versionCode = 0;
    /**
     * Set by both app-open listener callbacks; the delayed check in showAppOpen reads it to decide
     * whether it must still move on by itself.
     */
    boolean isAppOpenShown = false;
    /**
     * Lets setAdmob's body run once, although the consent success path, the error path and the
     * timeout can each call it.
     */
    boolean isAdmobSet = false;

    private ConsentInformation consentInformation;
    private Utils utils;

    String lang = "";

    APIInterface apiInterface;

    String androidID = "";
    String deviceID = "";

    PrefManager pref;
    PaymentManager directPayment;
    MyketPaymentManager myPaymentManager;

    /**
     * Holds this activity for use inside anonymous listeners, where "this" means the listener
     * object; it is assigned in initial.
     */
    private SplashActivity splashActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        emptyObjects();
        // initial must run before checkVersionCode, which calls
        // Utils.getVersionCode(splashActivity) and reads pref; both are null until initial assigns
        // them.
        initial();
        checkVersionCode();
        setupLanguage();
        // A registered device has its server payments checked right away. An unregistered one
        // reaches getPaymentProducts only after DoRegister succeeds.
        if (Utils.isRegisteredDevice(this)) getPaymentProducts();
        // The Myket store is queried here only when no purchase flag is stored yet; the payment
        // callbacks call setupMyket again when the server shows no purchase.
        if (!pref.isPurchased()) setupMyket();
    }

    private void setupLanguage() {
        lang = Utils.loadPreferencesStr(this, "current_lang");
        // On first run "fa" is saved but the local lang stays empty; changeLanguage reads the
        // preference again, so the default takes effect at once.
        if (lang.isEmpty()) Utils.savePreferencesStr(this, "current_lang", "fa");
        changeLanguage();

        // Starts the ad chain, which ends in leaving this screen.
        sendRequest();
    }

    private void checkVersionCode() {
        versionCode = Utils.getVersionCode(splashActivity);
        // A stored code of 0 counts as first run: the current code is saved and rate_count is not
        // touched.
        if (Utils.loadPreferencesInt(this, "version_code") == 0) {
            Utils.savePreferencesInt(this, "version_code", versionCode);
        } else if (Utils.loadPreferencesInt(this, "version_code") < versionCode) {
            Utils.savePreferencesInt(this, "rate_count", 1);
            Utils.savePreferencesInt(this, "version_code", versionCode);
        }

        // The combined Android id is built once and then reused from pref.
        if (pref.getAndroidId().equals("")) {
            androidID = setAndroidID(this);
        } else {
            androidID = pref.getAndroidId();
        }

        // A missing device id, or the literal text "null", sends the app to setDeviceId, which
        // registers after the id arrives. Otherwise registration happens here, but only if the
        // token is also missing.
        if (pref.getDeviceId().isEmpty() || pref.getDeviceId().equals("null")) {
            setDeviceId();
        } else {
            deviceID = pref.getDeviceId();
            if (pref.getToken().isEmpty() || pref.getToken().equals("null"))
                DoRegister(androidID, deviceID);
        }
    }

    private void initial() {

        mApp_name = findViewById(R.id.mApp_name);
        apiInterface = APIClient.getClient().create(APIInterface.class);

        splashActivity = this;
        pref = new PrefManager(this);
        myPaymentManager = MyketPaymentManager.getInstance();
        // The payment manager is a shared instance; its helper is disposed here so that the next
        // setupMyket call, from onCreate or from a payment callback, starts a new one.
        myPaymentManager.disposeIabHelper();
        directPayment = new PaymentManager(this);
        utils = new Utils();


    }

    private void changeLanguage() {
        String lang = Utils.loadPreferencesStr(this, "current_lang");
        // With no saved language the default locale and title are kept.
        if (lang == null || lang.isEmpty()) {
            return;
        }

        LanguageUtil.changeLanguage(this, lang);
        mApp_name.setText(R.string.app_name);
    }

    private void showLanguageDialog() {
        final View view = getLayoutInflater().inflate(R.layout.select_language_dialog, null);
        // The dialog can't be cancelled, so only a valid save closes it.
        final AlertDialog dialog = new AlertDialog.Builder(splashActivity)
                .setView(view)
                .setCancelable(false)
                .show();
        LinearLayout mLayout_en = view.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = view.findViewById(R.id.mLayout_fa);
        LinearLayout mLayout_ar = view.findViewById(R.id.mLayout_ar);
        Button save_button = view.findViewById(R.id.save_button);

        RadioButton mRadio_en = view.findViewById(R.id.mRadio_en);
        RadioButton mRadio_fa = view.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_ar = view.findViewById(R.id.mRadio_ar);

        changeButtonSetting(save_button);

        // Tapping a row checks its radio button; the radio listeners below do the rest.
        mLayout_en.setOnClickListener(v -> {
            if (!mRadio_en.isChecked()) mRadio_en.setChecked(true);
        });
        mLayout_fa.setOnClickListener(v -> {
            if (!mRadio_fa.isChecked()) mRadio_fa.setChecked(true);
        });
        mLayout_ar.setOnClickListener(v -> {
            if (!mRadio_ar.isChecked()) mRadio_ar.setChecked(true);
        });

        // Each checked radio unchecks the other two, so at most one stays checked. The save button
        // switches from its inactive colours to the active ones.
        mRadio_en.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                mRadio_fa.setChecked(false);
                mRadio_ar.setChecked(false);

                save_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                save_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });
        mRadio_fa.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                mRadio_en.setChecked(false);
                mRadio_ar.setChecked(false);

                save_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                save_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });
        mRadio_ar.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                mRadio_en.setChecked(false);
                mRadio_fa.setChecked(false);

                save_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                save_button.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        });


        // With no choice a toast is shown and the dialog stays open. Otherwise the locale is
        // applied and saved, first use is cleared, and the ad request starts just as setupLanguage
        // starts it.
        save_button.setOnClickListener(v -> {
            if (!mRadio_en.isChecked() && !mRadio_fa.isChecked() && !mRadio_ar.isChecked()) {
                showToast();
            } else {
                if (mRadio_fa.isChecked()) {
                    LanguageUtil.changeLanguage(this, "fa");
                    Utils.savePreferencesStr(this, "current_lang", "fa");
                } else if (mRadio_en.isChecked()) {
                    LanguageUtil.changeLanguage(this, "en");
                    Utils.savePreferencesStr(this, "current_lang", "en");
                } else if (mRadio_ar.isChecked()) {
                    LanguageUtil.changeLanguage(this, "ar");
                    Utils.savePreferencesStr(this, "current_lang", "ar");
                }
                Utils.setFirstUse(this, false);

                mApp_name.setText(R.string.app_name);
                dialog.dismiss();
                changeLanguage();
                sendRequest();
            }
        });
    }

    private void showToast() {
        String message = getString(R.string.error_choose_language);
        Toast toast;
        toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        // The styling reaches into the default toast view to change its message font and colours.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //in Android 11 not supported
            View view = toast.getView();
            TextView text = view.findViewById(android.R.id.message);
            text.setTypeface(ResourcesCompat.getFont(this, R.font.iran));
            text.setTextColor(Color.WHITE);
            view.setBackgroundColor(getResources().getColor(R.color.colorMain));
        }
        toast.show();
    }

    private void changeButtonSetting(Button button) {
        // The save button starts in the inactive colours until a language is picked.
        button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageDeActive));
        button.setTextColor(getResources().getColor(R.color.colorTextChooseLanguageDeActive));
        //change font
        button.setTypeface(ResourcesCompat.getFont(this, R.font.iran));
    }

    private void sendRequest() {
        String encryptedData = null;
        try {
            // The token is the package name and the signing certificate's SHA-1 fingerprint joined
            // by "_", then encrypted. If encryption throws, encryptedData stays null and is still
            // sent as "tn".
            String data = getPackageName() + "_" + utils.getCertificateSHA1Fingerprint(splashActivity);
            encryptedData = CryptoHandler.getInstance().encrypt(data, splashActivity);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException |
                 BadPaddingException | InvalidKeyException | UnsupportedEncodingException |
                 InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // These are the form fields sent with the ad request: the fingerprint, the encrypted
        // token, the version code and version name, and a fixed "s" value.
        HashMap<String, String> map = new HashMap<>();
        map.put("pc1", utils.getCertificateSHA1Fingerprint(splashActivity));
        map.put("tn", encryptedData);
        map.put("avc", String.valueOf(Utils.getVersionCode(this)));
        map.put("avn", Utils.getVersionName(this));
        map.put("s", "m");

        APIInterface apiService =
                APIClient.getClient().create(APIInterface.class);
        Call<Ad> call = null;
        try {
            call = apiService.getAdInfo(
                    (CryptoHandler.getInstance().decrypt(getString(R.string.my_url), splashActivity)
                            + "?package=" + getPackageName()).replace("/v3/", "/v4/")
                            .replace("http://", "https://"), map, getPackageName(),
                    Utils.getCountryBasedOnSimCardOrNetwork(this));

        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException |
                 IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException |
                 NoSuchPaddingException e) {
            e.printStackTrace();
        }

        call.enqueue(new Callback<Ad>() {
            @Override
            public void onResponse(Call<Ad> call, Response<Ad> response) {
                // A 400 answer ends the ad chain: setupAd is not called, so the screen stays with
                // an error snackbar and never moves on.
                if (400 == response.code()) {
                    Log.e(TAG, "onResponse: must stay at splash");
                    Utils.showSnackBar(findViewById(R.id.layout_splash_act), R.string.error, splashActivity);
                } else {
                    // Only a 200 answer is decoded and stored. Any other code that is not 400
                    // still goes on to setupAd with whatever ad data is already stored.
                    if (response.code() == 200) {
                        try {
                            Ad ad = response.body();
                            // An answer that can't be decoded is not stored, and the start goes on
                            // as after a failed request.
                            Utils.setAdObj(splashActivity, decryptAd(ad));
                        } catch (Exception e) {
                            Log.e(TAG, "" + e.getMessage());
                        }
                    }
                    setupAd();
                }
            }

            @Override
            public void onFailure(Call<Ad> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // A failed request goes on like a non-200 answer.
                setupAd();
            }
        });
    }

    /**
     * Base64-decodes twelve string fields of the received Ad in place and returns the same object.
     * Flags, the image ad list and the timeout are left as received.
     */
    private Ad decryptAd(Ad ad) {
        ad.setId(utils.decodeBase64(ad.getId()));
        ad.setPackagename(utils.decodeBase64(ad.getPackagename()));
        ad.setApp_id(utils.decodeBase64(ad.getApp_id()));
        ad.setBanner_id(utils.decodeBase64(ad.getBanner_id()));
        ad.setInter_id(utils.decodeBase64(ad.getInter_id()));
        ad.setRate_id(utils.decodeBase64(ad.getRate_id()));
        ad.setNative_id(utils.decodeBase64(ad.getNative_id()));
        ad.setReward_id(utils.decodeBase64(ad.getReward_id()));
        ad.setPrivacy_myket(utils.decodeBase64(ad.getPrivacy_myket()));
        ad.setPrivacy_cafe(utils.decodeBase64(ad.getPrivacy_cafe()));
        ad.setPrivacy_google(utils.decodeBase64(ad.getPrivacy_google()));
        ad.setAppOpenId(utils.decodeBase64(ad.getAppOpenId()));
        return ad;
    }

    private void setupAd() {
        // adObj is checked only after initialAdObj and initialTokens have run.
        initialAdObj();
        initialTokens();

        // The AppBrain manager is created only when the config asks for it; this does not stop the
        // AdMob or image ad path below.
        if (adObj != null && adObj.isGoogle_apbrain()) {
            Statistics.IS_GOOGLE_APPBRAIN = true;
            appBrainManager = AppBrainManager.getInstance(this);
        }

        if (adObj != null) {
            // Image ads are used only when the config enables them and lists at least one item.
            // The images are fetched now, so they may be ready by the time showAppOpen needs them.
            if (adObj.isCir() && !adObj.getAds().getItems().isEmpty()) {
                Statistics.is_valid_ads = true;
                ImageAdsManager.getInstance(this).getAdImages();
            } else {
                Statistics.is_valid_ads = false;
            }

            // The AdMob route goes through consent first; without AdMob the app-open step runs at
            // once and falls through to image ads or to HomeActivity.
            if (adObj.isGoogle_admob()) {
                Statistics.IS_GOOGLE_ADMOB = true;
                requestAdMobUMP();
            } else {
                showAppOpen();
            }
        } else {
            Statistics.is_valid_ads = false;
            Statistics.IS_GOOGLE_ADMOB = true;
            requestAdMobUMP();
        }
    }

    private void requestAdMobUMP() {
        Log.e(TAG, "requestAdMobUMP ");
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // If consent already allows ads, no consent update or form is needed.
        if (consentInformation.canRequestAds()) {
            Log.e(TAG, "requestAdMobUMP: canRequestAds");
            setAdmob();
        } else {
            // On a successful update, the first callback sets gdprResponse to 1 and shows the
            // consent form if one is required. setAdmob runs when the form closes or fails. If the
            // state is no longer 0 because the timeout already fired, setAdmob is called at once;
            // its guard makes that harmless.
            consentInformation.requestConsentInfoUpdate(this, params, () -> {
                Log.e(TAG, "requestAdMobUMP: loadAndShow gdprResponse -> " + gdprResponse);
                if (gdprResponse == 0) {
                    gdprResponse = 1;
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, formError -> {
                        if (formError != null) {
                            Log.e("requestAdMobUMP", " failed " + String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
                        }
                        gdprResponse = 1;
                        setAdmob();
                        Log.e(TAG, "requestAdMobUMP: gathered admob");
                    });
                } else {
                    setAdmob();
                }
            }, formError -> {
                // An update error counts as handled, and ads are set up anyway.
                if (gdprResponse == 0) {
                    gdprResponse = 1;
                    Log.e(TAG, " failed " + String.format("%so: %s", formError.getErrorCode(), formError.getMessage()));
                    setAdmob();
                } else {
                    setAdmob();
                }
            });

            // give up waiting for the consent flow after the timeout
            int timeout = Integer.parseInt(getString(R.string.timeout));
            if (Utils.getAdObj(this) != null) {
                timeout = Integer.parseInt(Utils.getAdObj(this).getTimeout());
            }
            // If no consent callback has arrived by the deadline, the state becomes -1 and ads are
            // set up without consent. Later callbacks then reach setAdmob, which does nothing the
            // second time.
            new Handler().postDelayed(() -> {
                Log.e(TAG, "drop AdMobUMP gdprResponse -> " + gdprResponse);
                if (gdprResponse == 0) {
                    gdprResponse = -1;
                    Log.e(TAG, "drop gdpr ");
                    setAdmob();
                }
            }, timeout);
        }
    }

    private void setAdmob() {
        if (!isAdmobSet) {
            isAdmobSet = true;
            // The SDK is started, the app-open ad begins loading, and the banner and other AdMob
            // parts are prepared before showAppOpen waits for the ad.
            MobileAds.initialize(getApplicationContext());
            adMobManager = AdMobManager.getInstance(this);
            adMobManager.fetchAppOpenAd(this);

            initialMainActivityBanner();
            setupAdmob();
            showAppOpen();
        }
    }

    private void showAppOpen() {
        // This wait uses only the resource timeout, not the one from the ad config.
        String timeout = getString(R.string.timeout);

        // Paying users skip all ads; true is stored as the inter flag.
        if (pref.isPurchased()) {
            start_next_activity(true);
        } else {
            if (Statistics.IS_GOOGLE_ADMOB) {
                if (adMobManager == null) {
                    adMobManager = AdMobManager.getInstance(this);
                }
                // The ad is shown only once it has loaded and while the activity is still running.
                adMobManager.setOnReadyListener(() -> {
                    if (adMobManager != null && AdMobManager.appOpenLoaded & !isFinishing()) {
                        adMobManager.showAppOpenAd(new AdMobManager.IAppOpenListener() {
                            @Override
                            public void onShowAdState(boolean isDisplayed) {
                                // Both result callbacks set the flag, so the delayed fallback
                                // below does not also navigate.
                                isAppOpenShown = true;
                                // A displayed app-open ad leads straight to HomeActivity. If it
                                // was not displayed, an image ad is shown first when image ads are
                                // valid.
                                if (isDisplayed) {
                                    start_next_activity(isDisplayed);
                                } else {
                                    if (Statistics.is_valid_ads) {
                                        ImageAdsManager.getInstance(splashActivity).displayImageAd(splashActivity, findViewById(R.id.layout_splash_act), new ImageAdListener() {
                                            @Override
                                            public void onCloseAd(boolean isDisplayed) {
                                                start_next_activity(false);
                                            }

                                            @Override
                                            public void onShowAd(boolean isDisplayed) {
                                            }
                                        });
                                    } else {
                                        start_next_activity(false);
                                    }
                                }
                            }

                            @Override
                            public void onShowFullScreen() {
                                // The progress bar is hidden while the full-screen ad covers the
                                // screen.
                                isAppOpenShown = true;
                                Log.e(TAG, "onShowFullScreen appOpen: ");
                                ProgressBar progressBar = findViewById(R.id.progress);
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });

                // If no app-open callback has arrived by the timeout, the loaded flag is cleared
                // and adMobManager is dropped. A ready callback that arrives later then finds
                // adMobManager null and shows nothing. The screen then moves on through an image
                // ad or directly.
                new Handler().postDelayed(() -> {
                    if (!isAppOpenShown) {
                        AdMobManager.appOpenLoaded = false;
                        adMobManager = null;
                        Log.e(TAG, "showAppOpen: drop appOpen");
                        if (Statistics.is_valid_ads) {
                            ImageAdsManager.getInstance(this).displayImageAd(this, findViewById(R.id.layout_splash_act), new ImageAdListener() {
                                @Override
                                public void onCloseAd(boolean isDisplayed) {
                                    start_next_activity(false);
                                }

                                @Override
                                public void onShowAd(boolean isDisplayed) {
                                }
                            });
                        } else {
                            start_next_activity(false);
                        }
                    }
                }, Long.parseLong(timeout));
            } else {
                // Without AdMob, an image ad is shown when valid and the screen moves on when it
                // closes; otherwise it moves on at once.
                if (Statistics.is_valid_ads) {
                    ImageAdsManager.getInstance(this).displayImageAd(this, findViewById(R.id.layout_splash_act), new ImageAdListener() {
                        @Override
                        public void onCloseAd(boolean isDisplayed) {
                            start_next_activity(false);
                        }

                        @Override
                        public void onShowAd(boolean isDisplayed) {
                        }
                    });
                } else {
                    start_next_activity(false);
                }
            }
        }
    }

    private void start_next_activity(boolean isShow) {
        // Stores whether the app-open ad was shown, or whether the user has paid, before
        // HomeActivity starts. finish removes the splash screen from the back stack.
        Utils.setInterFlag(splashActivity, isShow);
        startActivity(new Intent(splashActivity, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() { //handle back btn in splash
    }

    /**
     * Builds the id from Settings.Secure.ANDROID_ID and Build.MODEL joined by "_". For example,
     * "a1" on model "M" gives "a1_M". The result is saved in PrefManager and returned.
     */
    public static String setAndroidID(Context context) {
        @SuppressLint("HardwareIds")
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceName = Build.MODEL;
        androidId = androidId + "_" + deviceName;
        new PrefManager(context).setAndroidId(androidId);
        return androidId;
    }

    public void setDeviceId() {
        // The advertising id is read on the AsyncTask's background thread, because
        // getAdvertisingIdInfo blocks. The result comes back in onPostExecute on the main thread.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String idfa = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    idfa = adInfo.getId();
                    // The id is saved only when the lookup succeeds. On any exception nothing is
                    // saved, and onPostExecute still runs with null.
                    new PrefManager(getApplicationContext()).setDeviceId(idfa);
                    Log.e(TAG, "getDeviceId: " + idfa);
                } catch (Exception ignored) {
                }
                return idfa;
            }

            @Override
            protected void onPostExecute(String idfa) {
                Log.i(TAG, "Access token retrieved:" + idfa);
                // The field is updated only here, after the background read finishes.
                deviceID = idfa;
                // Without a user id or a usable token the device is registered first. A
                // registered, unpaid user checks server payments instead. A paid user only reports
                // the device id, and only until the report flag is set.
                if (pref.getUserID().isEmpty() || pref.getToken().isEmpty() || pref.getToken().equals("null")) {
                    DoRegister(androidID, deviceID);
                } else {
                    if (!pref.isPurchased()) {
                        Log.e(TAG, "purchased = false from shared ");
                        getPaymentProducts();
                    } else {
                        Log.e(TAG, "purchased = true from shared ");
                        if (!pref.getReportPaymentFlag())
                            directPayment.storeDeviceId(Statistics.PRODUCT_NAME);
                    }
                }
            }
        };
        task.execute(new Void[0]);
    }

    private void DoRegister(String androidID, String deviceID) {
        // The token check is repeated here, so a device that already has a usable token is never
        // registered twice.
        if (pref.getToken() == null || pref.getToken().isEmpty() || pref.getToken().equals("null")) {
            directPayment.registerDevice(androidID, deviceID, new PaymentManager.RegisterDeviceListener() {
                @Override
                public void onRegistered(String userId, String token) {
                    Log.d("PAYMENT", "device registered. ");
                    // After a successful registration, the version code, token and user id are
                    // stored, and the payment check starts at once.
                    Utils.savePreferencesInt(splashActivity, "version_code", versionCode);

                    pref.setToken(token);
                    pref.setUserID(userId);
                    getPaymentProducts();
                }

                @Override
                public void onErrorListener(String message) {
                    // If registration fails, the Myket store is queried instead.
                    setupMyket();
                    Log.d("PAYMENT", "register error -> " + message);
                }
            });
        }
    }

    private void getPaymentProducts() {
        directPayment.getProducts(new PaymentManager.GetProductsListener() {
            @Override
            public void onGetProducts(ArrayList<Product> products) {
                // Only the first product returned is treated as the app's product and stored for
                // the comparison below.
                if (products.size() > 0) {
                    pref.setGoogleProductObj(products.get(0));
                    directPayment.requestGetPayments(new PaymentManager.GetPaymentsListener() {
                        @Override
                        public void onSuccessGetPayments(TransactionsResponse response) {
                            Log.d("PAYMENT", "payments= success");
                            if (response.getList().size() > 0) {
                                // Transactions are checked in order. The first whose product id
                                // matches sets purchased, reports the device id once, and stops
                                // the loop. Each non-matching transaction before it sets purchased
                                // to false and calls setupMyket. For example, with [other, match],
                                // setupMyket runs once and purchased ends as true.
                                for (int i = 0; i < response.getList().size(); i++) {
                                    if (pref.getGoogleProductObj() != null) {
                                        if (((Transaction) response.getList().get(i)).getProductId().equals(pref.getGoogleProductObj().getProductId())) {
                                            pref.setPurchased(true);
                                            Log.e(TAG, "purchased = true from server ");
                                            if (!pref.getReportPaymentFlag())
                                                directPayment.storeDeviceId(Statistics.PRODUCT_NAME);
                                            Log.d("PAYMENT", "user paid the app");
                                            break;
                                        } else {
                                            pref.setPurchased(false);
                                            Log.d("PAYMENT", "user not paid the app");
                                            setupMyket();
                                        }
                                    } else {
                                        pref.setPurchased(false);
                                        setupMyket();
                                        Log.d("PAYMENT", "product obj is null");
                                        Log.e(TAG, "onSuccessGetPayments: product not purchased");
                                    }
                                }
                            } else {
                                // No server transactions means no server purchase, so the Myket
                                // store is queried.
                                setupMyket();
                                Log.e(TAG, "onSuccessGetPayments: payment list empty");
                            }
                        }

                        @Override
                        public void onErrorListener(String error) {
                            setupMyket();
                            Log.d("PAYMENT", "get payments failed  " + error);
                        }
                    });
                } else {
                    setupMyket();
                    Log.e(TAG, "onGetProducts: product list empty");
                }
                // This log runs whether or not products were returned.
                Log.d("PAYMENT", "get product successful.");
            }

            @Override
            public void onErrorListener(String error) {
                // If the product fetch fails, the Myket store is queried instead.
                setupMyket();
                Log.d("PAYMENT", "get product failed -> " + error);
            }
        });
    }

    private void setupMyket() {
        myPaymentManager.start(getApplicationContext(), new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // If the helper is gone once the query finishes, check_mHelper is given the
                // activity.
                if (myPaymentManager.getmHelper() == null) {
                    Log.e("SETUP_MYKET", "mHelper is null");
                    myPaymentManager.check_mHelper(splashActivity);
                }

                // With no result at all the user is treated as unpaid, and nothing else is cached.
                if (result == null) {
                    Statistics.isPaid = false;
                    pref.setPurchased(false);
                    return;
                }

                // A failed query or a missing inventory changes the stored state only when no SKU
                // details are cached yet; otherwise the earlier flags stay as they are.
                // getSkuDetail handles a null inventory.
                if (result.isFailure() || inv == null) { //no purchase data
                    Log.e("SETUP_MYKET", "onFailure: " + result.getMessage());
                    if (pref.getSkuDetailObj() == null) {
                        Log.d("Payment_Status", "There is no purchase.");
                        Statistics.isPaid = false;
                        pref.setPurchased(false);
                        getSkuDetail(inv);
                    }
                } else {
                    Log.d("SETUP_MYKET", "onSuccess: " + result.getMessage());
                    // A purchase of PRODUCT_NAME marks the user as paid, both in Statistics and in
                    // pref. The purchase is stored, and the device id is reported once.
                    Purchase myPurchase = inv.getPurchase(Statistics.PRODUCT_NAME);

                    if (myPurchase != null) {
                        pref.setPurchaseObj(myPurchase);
                        Log.d("SETUP_MYKET", "User  paid the app.");
                        Log.e(TAG, "purchased in myket");
                        Statistics.isPaid = true;
                        pref.setPurchased(true);
                        if (!pref.getReportPaymentFlag())
                            directPayment.storeDeviceId(Statistics.PRODUCT_NAME);
                    } else {
                        Log.d("SETUP_MYKET", "There is no purchase.");
                        // Without a purchase the user is marked unpaid, and the product's SKU
                        // details are cached for a later purchase.
                        Statistics.isPaid = false;
                        pref.setPurchased(false);
                        getSkuDetail(inv);
                    }
                }
            }
        });
    }

    private void getSkuDetail(Inventory inv) {
        // The stored SKU details are replaced only when the inventory exists and has an entry for
        // PRODUCT_NAME; otherwise the cached value is kept.
        if (inv != null) {
            SkuDetails skuToGet = inv.getSkuDetails(Statistics.PRODUCT_NAME);
            if (skuToGet != null) {
                pref.setSkuDetailObj(skuToGet);
            }
        }
    }
}
