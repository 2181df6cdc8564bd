/*
 * Settings screen that applies the saved language before inflating its layout, then wires four
 * preference switches, a language picker, a delete-all confirmation, a privacy link and an
 * optional banner ad. Each switch writes its own boolean preference key, and onResume reads those
 * same keys back, so the switches always show what is stored. Choosing a different language saves
 * "current_lang", updates the layout direction and recreates the activity, whose onCreate then
 * reapplies that language. The banner is added to adContainer at most once, guarded by
 * isAddedBanner, from whichever of the load callback, onLoadedBanner or onResume runs first, and
 * ads are skipped for purchased users.
 */
package com.welvanor.salavatzekr.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.Entities.Language;
import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.LanguageUtil;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Implements OnClickListener itself, so the four clickable rows share one onClick that dispatches
 * on view id.
 */
public class SettingActivity extends MyActivity implements View.OnClickListener {
    public static final String TAG = "SettingActivity";
    //region REFS

    public static boolean isLangChanged = false;
    /**
     * Bound in initView; their checked state is set from preferences in onResume, not in onCreate.
     */
    private Switch mSwitch_sound, mSwitch_vibration, mSwitch_hardware, mSwitch_display_on;
    private DBAdapter db;
    private CompoundButton.OnCheckedChangeListener mMultiListener;
    private LinearLayout mLayout_policy, mLayout_delete, mLayout_back, mLayout_language, mLayout_ad_type;
    private TextView username_tv, mLanguage_text, mTitle;
    private RelativeLayout mLayout_setting_act, adContainer;
    private Language mLanguage;
    private Theme mThemeObj;
    private ImageView mFlag_icon;
    /**
     * Reference to this activity, used as the Context for preference calls and as the click
     * listener.
     */
    private SettingActivity settingActivity;
    /**
     * True once the banner has been placed in adContainer, so no later path adds it a second time.
     */
    private boolean isAddedBanner;

    //endregion

    //region ON CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the layout is inflated with the
        // resources of the saved language; after a recreate this is what makes the new choice take
        // effect.
        LanguageUtil.changeLanguage(this, Utils.loadPreferencesStr(SettingActivity.this, "current_lang"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settingActivity = this;
        db = DBAdapter.getInstance(this);
        // initView must run before switchCheckListener, setupLanguage and setupTheme, because they
        // use the view fields it fills.
        initView();
        setupBannerAd();
        switchCheckListener();
        setupLanguage();
        changeStatusBarTheme(mLayout_setting_act);
        setupTheme();

        generateUserName();

    }
    //endregion

    //region INIT VIEW

    private void initView() {
        //region SWITCH BUTTONS
        mSwitch_sound = findViewById(R.id.mSwitch_sound);
        mSwitch_vibration = findViewById(R.id.mSwitch_vibration);
        mSwitch_hardware = findViewById(R.id.mSwitch_hardware);
        mSwitch_display_on = findViewById(R.id.mSwitch_display_on);
        //endregion

        //region OTHER VIEWS
        mLayout_policy = findViewById(R.id.mLayout_policy);
        mLayout_delete = findViewById(R.id.mLayout_delete);
        mLayout_back = findViewById(R.id.mLayout_back);
        username_tv = findViewById(R.id.username_tv);
        //endregion

        //region LANGUAGE
        mLayout_language = findViewById(R.id.mLayout_language);
        mLayout_setting_act = findViewById(R.id.mLayout_setting_act);
        mLanguage_text = findViewById(R.id.mLanguage_text);
        mTitle = findViewById(R.id.mTitle);
        mFlag_icon = findViewById(R.id.mFlag_icon);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        //endregion

        setupClickListener();
    }

    /**
     * Builds the label as country code, ".", "M", the version name and, when a user ID is stored,
     * "." plus that ID; for country "CC", version "1.0" and ID "77" it yields "CC.M1.0.77", or
     * "CC.M1.0" when the ID is null or empty.
     */
    private void generateUserName() {
        String countryCode = Utils.getCountryBasedOnSimCardOrNetwork(settingActivity);
        String finalName;

        // The null check comes first so equals is never called on a null ID.
        if (new PrefManager(settingActivity).getUserID() != null && !new PrefManager(settingActivity).getUserID().equals("")) {
            finalName = countryCode + "." + "m".toUpperCase() + Utils.getVersionName(settingActivity) + "." + new PrefManager(settingActivity).getUserID();
        } else {
            finalName = countryCode + "." + "m".toUpperCase() + Utils.getVersionName(settingActivity);
        }

        username_tv.setText(finalName);
    }

    private void setupClickListener() {
        mLayout_back.setOnClickListener(settingActivity);
        mLayout_delete.setOnClickListener(settingActivity);
        mLayout_policy.setOnClickListener(settingActivity);
        mLayout_language.setOnClickListener(settingActivity);
    }


    /**
     * A language whose id is 0 is treated as not found, so an unknown or missing saved code falls
     * back to Statistics.DEFAULT_LANGUAGE.
     */
    private void setupLanguage() {
        String savedLang = Utils.loadPreferencesStr(this, "current_lang");
        mLanguage = db.getLanguage(savedLang);
        if (mLanguage.getId() == 0) {
            mLanguage = db.getLanguage(Statistics.DEFAULT_LANGUAGE);
        }
        mLanguage_text.setText(mLanguage.getTitle());
        // The flag image is loaded from the app's assets icon folder, using the file name stored
        // with the language.
        Picasso.get().load("file:///android_asset/icon/" + mLanguage.getIcon()).into(mFlag_icon);
    }


    /**
     * Styling is applied only when the launching intent carries a serializable "theme" extra;
     * otherwise the layout's own background and title color stay.
     */
    private void setupTheme() {
        if (getIntent().getSerializableExtra("theme") != null) {
            mThemeObj = (Theme) getIntent().getSerializableExtra("theme");
            Utils.loadImageFromAsset(settingActivity, mLayout_setting_act, mThemeObj.getBackIcon());
            // The stored title color has no leading "#", so one is prepended; Color.parseColor
            // throws IllegalArgumentException if the result is not a valid color.
            mTitle.setTextColor(Color.parseColor("#" + mThemeObj.getTitleColor()));
        }
    }

    //endregion

    //region BANNER AD

    private void setupBannerAd() {

        // Assigned even for purchased users, because onLoadedBanner and onResume also pass
        // adContainer to setAdMobBanner.
        adContainer = findViewById(R.id.adView);

        if (!new PrefManager(this).isPurchased()) {
            if (mAdViewBanner == null || !isBannerLoaded) {
                // Stored callback that places the banner once loading reports success; the
                // isAddedBanner check keeps it from adding a banner already placed by
                // onLoadedBanner or onResume.
                callback = () -> {
                    if (isBannerLoaded && !isAddedBanner) {
                        isAddedBanner = true;
                        setAdMobBanner(adContainer);
                    }
                };

                // The AppBrain banner is requested here directly, apart from the AdMob callback
                // above.
                if (Statistics.IS_GOOGLE_APPBRAIN) {
                    setAppBrainBanner(adContainer);
                }

            }
        }
    }


    //endregion

    //region SWITCH CHECK LISTENER
    private void switchCheckListener() {
        // One listener serves all four switches; each branch saves isChecked under the switch's
        // own key, for example unchecking the sound switch stores false under "is_sound_on".
        mMultiListener = (buttonView, isChecked) -> {
            switch (buttonView.getId()) {
                case R.id.mSwitch_sound:
                    if (isChecked) {
                        Utils.savePreferencesBool(settingActivity, "is_sound_on", true);
                    } else {
                        Utils.savePreferencesBool(settingActivity, "is_sound_on", false);
                    }
                    break;

                case R.id.mSwitch_vibration:
                    if (isChecked) {
                        Utils.savePreferencesBool(settingActivity, "is_vibration_on", true);
                    } else {
                        Utils.savePreferencesBool(settingActivity, "is_vibration_on", false);
                    }
                    break;

                case R.id.mSwitch_hardware:
                    if (isChecked) {
                        Utils.savePreferencesBool(settingActivity, "use_hardware_keys", true);
                    } else {
                        Utils.savePreferencesBool(settingActivity, "use_hardware_keys", false);
                    }
                    break;

                case R.id.mSwitch_display_on:
                    if (isChecked) {
                        Utils.savePreferencesBool(settingActivity, "keep_display_on", true);
                    } else {
                        Utils.savePreferencesBool(settingActivity, "keep_display_on", false);
                    }
                    break;
            }
        };
        // Listeners are attached in onCreate, before onResume calls checkSwitchState, so when that
        // call changes a switch the listener fires and writes back the value just read.
        mSwitch_sound.setOnCheckedChangeListener(mMultiListener);
        mSwitch_vibration.setOnCheckedChangeListener(mMultiListener);
        mSwitch_hardware.setOnCheckedChangeListener(mMultiListener);
        mSwitch_display_on.setOnCheckedChangeListener(mMultiListener);
    }

    private void checkSwitchState(Switch s, String key) {
        if (Utils.loadPreferencesBool(settingActivity, key)) {
            s.setChecked(true);
        } else {
            s.setChecked(false);
        }
    }
    //endregion

    //region CHECK RADIOBUTTON STATE
    private void checkRadioButtonState(RadioButton faRadio, RadioButton enRadio, RadioButton arRadio) {
        // Any language name other than "fa", "en" or "ar" leaves all three radios as inflated.
        switch (mLanguage.getName()) {
            case "fa":
                faRadio.setChecked(true);
                enRadio.setChecked(false);
                arRadio.setChecked(false);
                break;
            case "en":
                faRadio.setChecked(false);
                enRadio.setChecked(true);
                arRadio.setChecked(false);
                break;
            case "ar":
                faRadio.setChecked(false);
                enRadio.setChecked(false);
                arRadio.setChecked(true);
                break;
        }
    }
    //endregion

    //region OPEN URL
    private void openPrivacyURL(String url) {
        // An empty URL does nothing; a null URL throws inside the try and is logged, as is a
        // failure to start the view intent.
        try {
            if (!url.isEmpty()) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent);
            }
        } catch (Exception ex) {
            // Prefixing "" turns a null exception message into the text "null" for the log.
            Log.e(TAG, "" + ex.getMessage());
        }
    }

    //endregion

    //region DELETE ALL DIALOG
    private void showDeleteAllDialog() {
        // show() is called before getButton and findViewById below, because the dialog's buttons
        // and message view are only available once it is shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_all_dialog))
                .setPositiveButton(getString(R.string.apply), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs only on the positive button; the negative button has no
                        // listener and just dismisses.
                        db.deleteAllZekr();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();

        Typeface fontBold = ResourcesCompat.getFont(SettingActivity.this, R.font.irbold);
        Typeface fontNormal = ResourcesCompat.getFont(SettingActivity.this, R.font.iran);

        TextView messageText = alertDialog.findViewById(android.R.id.message);
        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cnButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (messageText != null)
            messageText.setTypeface(fontBold);

        okButton.setTypeface(fontBold);
        cnButton.setTypeface(fontNormal);

        cnButton.setTextColor(getResources().getColor(R.color.colorTextFade));
        okButton.setTextColor(getResources().getColor(R.color.colorWhite));
        okButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        if (messageText != null)
            messageText.setTextColor(getResources().getColor(R.color.colorDigitalText));

        // Both buttons get the same params object with equal weight 6, so they are sized
        // identically.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.weight = 6.0f;
        okButton.setLayoutParams(lp);
        cnButton.setLayoutParams(lp);
    }

    //endregion

    //region SELECT LANGUAGE DIALOG
    private void showLanguageDialog() {
        // Inflated with a null root because AlertDialog.setView attaches the view itself.
        View view = getLayoutInflater().inflate(R.layout.select_language_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).show();

        // Read once when the dialog opens; the save button compares the chosen radio against this
        // value.
        String savedLang = Utils.loadPreferencesStr(settingActivity, "current_lang");
        LinearLayout mLayout_en = view.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = view.findViewById(R.id.mLayout_fa);
        LinearLayout mLayout_ar = view.findViewById(R.id.mLayout_ar);
        Button save_button = view.findViewById(R.id.save_button);
        RadioButton mRadio_fa = view.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_en = view.findViewById(R.id.mRadio_en);
        RadioButton mRadio_ar = view.findViewById(R.id.mRadio_ar);

        // Initial selection follows mLanguage, which may be the default-language fallback rather
        // than the raw saved code.
        checkRadioButtonState(mRadio_fa, mRadio_en, mRadio_ar);
        changeButtonFont(save_button);

        // Tapping anywhere on a row checks its radio; the radio listeners below then clear the
        // other two.
        mLayout_en.setOnClickListener(v -> {
            if (!mRadio_en.isChecked()) {
                mRadio_en.setChecked(true);
            }
        });
        mLayout_fa.setOnClickListener(v -> {
            if (!mRadio_fa.isChecked()) {
                mRadio_fa.setChecked(true);
            }
        });
        mLayout_ar.setOnClickListener(v -> {
            if (!mRadio_ar.isChecked()) {
                mRadio_ar.setChecked(true);
            }
        });

        // The three radios are not grouped, so exclusivity is kept by hand: checking any one
        // unchecks the other two.
        mRadio_en.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRadio_fa.setChecked(false);
                mRadio_ar.setChecked(false);
            }
        });
        mRadio_fa.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRadio_en.setChecked(false);
                mRadio_ar.setChecked(false);
            }
        });
        mRadio_ar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mRadio_en.setChecked(false);
                mRadio_fa.setChecked(false);
            }
        });

        // Only a language that differs from savedLang is applied; picking the current one just
        // closes the dialog.
        save_button.setOnClickListener(v -> {
            //apply only a language that differs from the saved one

            if (mRadio_fa.isChecked() && !savedLang.equals("fa")) {
                LanguageUtil.changeLanguage(SettingActivity.this, "fa");
                languageSelected("fa");
            }
            if (mRadio_en.isChecked() && !savedLang.equals("en")) {
                LanguageUtil.changeLanguage(SettingActivity.this, "en");
                languageSelected("en");
            }
            if (mRadio_ar.isChecked() && !savedLang.equals("ar")) {
                LanguageUtil.changeLanguage(SettingActivity.this, "ar");
                languageSelected("ar");
            }

            alertDialog.dismiss();
        });
    }
    //endregion

    //region LANGUAGE SELECTED
    private void languageSelected(String lang) {
        // Saves the language and updates the layout direction, then recreate reruns onCreate,
        // which reapplies the language from the saved "current_lang".
        changeLanguage(lang);
        recreate();
        // Static, so the flag outlives the recreated instance and can be read without a reference
        // to it.
        isLangChanged = true;
    }
    //endregion

    //region CHANGE LANGUAGE
    private void changeLanguage(String lang) {
        Utils.savePreferencesStr(SettingActivity.this, "current_lang", lang);

        Configuration configuration = getResources().getConfiguration();
        // The layout direction follows the locale, so "fa" and "ar" give right-to-left and "en"
        // gives left-to-right.
        configuration.setLayoutDirection(new Locale(lang));
        Resources resources = getResources();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void changeButtonFont(Button okButton) {
        Typeface fontIr = ResourcesCompat.getFont(SettingActivity.this, R.font.iran);
        okButton.setTypeface(fontIr);
    }
    //endregion

    //region ON CLICK
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the four rows registered in setupClickListener.
        switch (v.getId()) {
            case R.id.mLayout_back:
                onBackPressed();
                break;

            case R.id.mLayout_delete:
                showDeleteAllDialog();
                break;

            case R.id.mLayout_language:
                showLanguageDialog();
                break;

            case R.id.mLayout_policy:
                // The URL comes from the base activity's getPrivacyUrl.
                openPrivacyURL(getPrivacyUrl());
                break;
        }
    }
    //endregion

    //region ON LOADED BANNER
    @Override
    public void onLoadedBanner() {
        // The base class handles the load first; then the banner is placed unless one was already
        // added.
        super.onLoadedBanner();
        if (isBannerLoaded && !isAddedBanner) {
            isAddedBanner = true;
            setAdMobBanner(adContainer);
        }
    }

    //endregion

    //region ON RESUME
    @Override
    protected void onResume() {
        super.onResume();
        changeDisplayScreen();
        // With AdMob enabled and no purchase, a missing banner view resets isAddedBanner and
        // starts a new load; an existing loaded banner that was not yet placed is added now.
        if (!new PrefManager(this).isPurchased()) {
            if (Statistics.IS_GOOGLE_ADMOB) {
                if (mAdViewBanner == null) {
                    isAddedBanner = false;
                    initialMainActivityBanner();
                } else if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(adContainer);
                }
            }
        }
        // Re-read on every resume, so values changed while the screen was away are shown when it
        // returns.
        checkSwitchState(mSwitch_sound, "is_sound_on");
        checkSwitchState(mSwitch_vibration, "is_vibration_on");
        checkSwitchState(mSwitch_hardware, "use_hardware_keys");
        checkSwitchState(mSwitch_display_on, "keep_display_on");
    }
    //endregion

    //region Change Status Bar Theme
    @Override
    public void changeStatusBarTheme(RelativeLayout currentLayout) {
        // Only delegates to the base implementation.
        super.changeStatusBarTheme(currentLayout);
    }

    //endregion

    //region CHANGE DISPLAY SCREEN
    @Override
    public void changeDisplayScreen() {
        // Only delegates to the base implementation; onResume calls it each time the screen
        // returns.
        super.changeDisplayScreen();
    }

    //endregion

    //region HIDE APPBRAIN AD BUTTON
    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // The ad type row is hidden in step with the base class hiding the AppBrain ad button.
        mLayout_ad_type.setVisibility(View.GONE);
    }

    //endregion

    //region SHOW APPBRAIN AD BUTTON
    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // The ad type row is shown again whenever the base class shows the AppBrain ad button.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }
    //endregion
}
