/*
 * Drives the app's home screen: it applies the saved language and theme, shows the weekday, the
 * date in the current language's calendar and today's zekr, and routes each tapped layout to a
 * zekr counter, the zekr list, settings, sound playback, a theme switch or an ad. For users
 * without a purchase it wires banner, splash and rating-dialog ads and offers the payment dialog,
 * and onResume re-attaches the banner whenever isAddedBanner was cleared by opening another
 * screen. On launches with internet it reads the cached Ad object to decide on a custom dialog and
 * on an update check, done through the Play in-app update API, a version-code comparison, or a
 * scrape of the store page in an AsyncTask. Several SharedPreferences values carry state across
 * launches: rate_count times the exit rating dialog, splash_ad_count times the theme ad,
 * custom_dialog_skip_count throttles the custom dialog, and day_id detects a new weekday.
 */
package com.welvanor.salavatzekr.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.Entities.AutoUpdate;
import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.LanguageUtil;
import com.welvanor.salavatzekr.MyketPayment.MyketPaymentManager;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.Network.ConnectionUtils;
import com.welvanor.salavatzekr.PlayAudioManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Implements View.OnClickListener so one onClick switch handles every home-screen view registered
 * in setupClickListener.
 */
public class HomeActivity extends MyActivity implements View.OnClickListener {

    /**
     * Request code passed to startUpdateFlowForResult for both the flexible and the immediate
     * flow, so a result from either arrives with 100.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 100;


    public static final String TAG = HomeActivity.class.getSimpleName();

    private TextView mDay_text;

    private TextView mZekr_text;

    private TextView mCalender_text;

    private LinearLayout mLayout_play;

    private LinearLayout mLayout_today;

    private LinearLayout mLayout_start;

    private LinearLayout mLayout_setting;

    private LinearLayout mLayout_theme;

    private RelativeLayout mLayout_home_act;

    private LinearLayout mLayout_choose_zekr;

    private LinearLayout mLayout_rate;

    private LinearLayout mLayout_ad;

    /**
     * Always this activity; used as the Context inside lambdas, listeners and the inner AsyncTask.
     */
    private HomeActivity homeActivity;

    private DBAdapter db;

    private Theme mThemeObj;

    private ImageView mCounter_body;

    private ImageView mChoose_zekr;

    /**
     * Zekr for the current weekday, reloaded by setZekr on every resume; the play button plays its
     * sound and the today button opens it.
     */
    private Zekr mZekr_toDay;

    /**
     * Zekr looked up by the stored last_zekr_id, or the empty zekr when that id is 0; the start
     * button opens it after the first launch.
     */
    private Zekr mZekr_last;

    /**
     * True for 2 seconds after a first back press; a second press in that window leaves the app.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private int rateCount;

    private boolean isAdMobShowed = false;

    /**
     * Guards setAdMobBanner so the banner is added to adContainer only once; cleared whenever
     * another screen is opened so onResume can attach it again.
     */
    private boolean isAddedBanner;

    /**
     * Language code from the current_lang preference; picks the calendar in setupDate and the
     * locale for the weekday name in setDay.
     */
    private String mCurrent_lang;

    private ImageView btnPrem;

    private RelativeLayout adContainer;

    private Utils util;

    private AppUpdateManager appUpdateManager;

    private InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * Installed version code, set by checkNewVersion before the store scrape starts and compared
     * in onPostExecute.
     */
    private int versionCode;

    private ImageView mAd_image;

    private LinearLayout mLayout_ad_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and setContentView so the inflated layout
        // and the strings use it.
        mCurrent_lang = Utils.loadPreferencesStr(this, "current_lang");
        LanguageUtil.changeLanguage(this, mCurrent_lang);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeActivity = this;
        db = DBAdapter.getInstance(this);
        util = new Utils();
        // The theme ad counter restarts at 0 with every creation of this screen.
        Utils.savePreferencesInt(homeActivity, "splash_ad_count", 0);
        // initView must run first: the banner, day, date and theme steps below all write to views
        // it looks up.
        initView();
        setupBannerAd();
        setDay();
        changeStatusBarTheme(mLayout_home_act);
        getLastTheme();
        setupDate();
        // Unpaid users see the premium button and the ad image, and the payment dialog is offered
        // on every creation.
        if (!new PrefManager(this).isPurchased()) {
            btnPrem.setVisibility(View.VISIBLE);
            mAd_image.setVisibility(View.VISIBLE);
            showPaymentDialog(this);
        }

        // Both the custom dialog and the update check depend on the cached Ad object and may go
        // online, so both are skipped when offline.
        if (ConnectionUtils.isInternetAvailable(homeActivity)) {
            checkCustomDialogPermitted();
            checkForNewVersion();
        }
        // A stored rate_count of 1 means the next back press shows the exit rating dialog, so its
        // ad is prepared now; -1 means the user has already rated.
        int lastRateCount = Utils.loadPreferencesInt(this, "rate_count");
        if (lastRateCount != -1) {
            if (lastRateCount == 1) {
                //this is shown for when app is relaunched
                initialRateDlgAd();
            }
        }
    }

    private void initView() {
        mDay_text = findViewById(R.id.mDay_text);
        mZekr_text = findViewById(R.id.mZekr_text);
        btnPrem = findViewById(R.id.btn_prem);
        mCalender_text = findViewById(R.id.mCalender_text);
        mLayout_play = findViewById(R.id.mLayout_play);
        mLayout_today = findViewById(R.id.mLayout_today);
        mLayout_start = findViewById(R.id.mLayout_start);
        mLayout_setting = findViewById(R.id.mLayout_setting);
        mLayout_theme = findViewById(R.id.mLayout_theme);
        mLayout_home_act = findViewById(R.id.mLayout_home_act);
        mLayout_ad = findViewById(R.id.mLayout_ad);
        mLayout_choose_zekr = findViewById(R.id.mLayout_choose_zekr);
        mLayout_rate = findViewById(R.id.mLayout_rate);
        mCounter_body = findViewById(R.id.mCounter_body);
        mChoose_zekr = findViewById(R.id.mChoose_zekr);

        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        mAd_image = findViewById(R.id.mAd_image);

        // The cached Ad object is kept in adObj for the dialog and update checks; its num_salavat
        // text goes through Integer.parseInt, so a non-numeric value throws here.
        if (Utils.getAdObj(this) != null) {
            adObj = Utils.getAdObj(this);
            if (adObj.getMeta() != null) {
                if (adObj.getMeta().getNum_salavat() != null) {
                    Utils.setNumSalavat(Integer.parseInt(adObj.getMeta().getNum_salavat()), this);
                }
            }
        }


        setupClickListener();
    }

    private void setupBannerAd() {
        adContainer = findViewById(R.id.adView);
        // Purchased users get no banner at all.
        if (!new PrefManager(this).isPurchased()) {
            adContainer = findViewById(R.id.adView);
            if (mAdViewBanner == null || !isBannerLoaded) {
                // When run, this callback adds the AdMob banner once it is loaded; isAddedBanner
                // stops a second add if onLoadedBanner or onResume attaches it first.
                callback = () -> {
                    if (isBannerLoaded && !isAddedBanner) {
                        isAddedBanner = true;
                        setAdMobBanner(adContainer);
                    }
                };
                // When Statistics.IS_GOOGLE_APPBRAIN is set, setAppBrainBanner fills the same
                // container right away.
                if (Statistics.IS_GOOGLE_APPBRAIN) {
                    setAppBrainBanner(adContainer);
                }
            }
        }

    }

    private void setupClickListener() {
        mLayout_today.setOnClickListener(this);
        mLayout_choose_zekr.setOnClickListener(this);
        mLayout_start.setOnClickListener(this);
        mLayout_setting.setOnClickListener(this);
        mLayout_play.setOnClickListener(this);
        mLayout_theme.setOnClickListener(this);
        mLayout_ad.setOnClickListener(this);
        mLayout_rate.setOnClickListener(this);
        btnPrem.setOnClickListener(this);
    }

    private void setupTheme() {
        // Each tap fetches a theme from the database, applies it and saves it as JSON, so
        // getLastTheme restores it on the next launch.
        mThemeObj = db.getTheme();
        changeTheme(mThemeObj);
        storeTheme();
    }

    /**
     * Replaces each ASCII digit with the Eastern digit character on its line, leaving every other
     * character as is; for example "25/3" keeps its slash and swaps only the three digits.
     */
    private String changeToArabicNumber(String item) {
        item = item.replace("0", "۰");
        item = item.replace("1", "۱");
        item = item.replace("2", "۲");
        item = item.replace("3", "۳");
        item = item.replace("4", "۴");
        item = item.replace("5", "۵");
        item = item.replace("6", "۶");
        item = item.replace("7", "۷");
        item = item.replace("8", "۸");
        item = item.replace("9", "۹");
        return item;
    }

    private void setupDate() {

        String today = "";
        // "ar" shows the Islamic date and "fa" the Shamsi date, both with Eastern digits; any
        // other language gets a Gregorian date in the MMM dd yyyy pattern, that is an abbreviated
        // month, a two-digit day and a four-digit year.
        switch (mCurrent_lang) {
            case "ar":
                today = changeToArabicNumber(Utils.writeIslamicDate());
                mCalender_text.setText(today);
                break;
            case "fa":
                today = changeToArabicNumber(Utils.getCurrentShamsiDate());
                mCalender_text.setText(today);
                break;
            default:
                today = new SimpleDateFormat("MMM dd yyyy").format(Calendar.getInstance().getTime());
                mCalender_text.setText(today);
                break;
        }
    }

    private void setupBack() {
        // rate_count steers the back button: -1 means already rated, 1 means show the rating
        // dialog now, and any other value goes through the two-press exit, counting the exit.
        int lastRateCount = Utils.loadPreferencesInt(this, "rate_count");
        if (lastRateCount != -1) {
            // Resetting to 0 before the dialog makes the cycle repeat: an exit stores 1, the next
            // session's back press shows the dialog and stores 0, the following exit stores 1
            // again, so the dialog appears every other session.
            if (lastRateCount == 1) {
                //this is shown for when user want exit app
                Utils.savePreferencesInt(this, "rate_count", 0);
                showExitDialog();
            } else {
                if (doubleBackToExitPressedOnce) {
                    // Counting the exit here moves 0 to 1, which arms the rating dialog for the
                    // next session.
                    Utils.savePreferencesInt(this, "rate_count", lastRateCount + 1);
                    // The app is left by sending the home intent and finishing, after the payment
                    // helper is released, rather than through the default back handling.
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MyketPaymentManager.getInstance().disposeIabHelper();
                    startActivity(startMain);
                    finish();
                    return;
                }
                this.doubleBackToExitPressedOnce = true;
                Utils.showSnackBar(mLayout_home_act, R.string.exit_app, this);
                // Clears the flag after 2000 ms, so the two presses must fall within two seconds.
                new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000L);
            }
        } else {
            if (doubleBackToExitPressedOnce) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MyketPaymentManager.getInstance().disposeIabHelper();
                startActivity(startMain);
                finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Utils.showSnackBar(mLayout_home_act, R.string.exit_app, this);
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000L);
        }
    }

    private void setupRateBannerAd(RelativeLayout ad_container, ProgressBar mProgress) {
        if (Statistics.IS_GOOGLE_ADMOB) {
            setAdmobRate(ad_container, mProgress);
        }
    }

    /**
     * Reuses one rate banner for every exit dialog: an existing view is taken out of its old
     * container and moved into the new one; otherwise a medium rectangle is created and attached
     * once it loads.
     */
    private void setAdmobRate(RelativeLayout ad_container, ProgressBar mProgress) {

        if (rateBannerAdView != null) {
            try {
                ad_container.removeAllViews();

                // The old parent is cleared because a view still attached elsewhere cannot be
                // added to ad_container; the cast expects a RelativeLayout, and any failure is
                // only logged.
                try {
                    ((RelativeLayout) rateBannerAdView.getParent()).removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ad_container.addView(rateBannerAdView);
                mProgress.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // The view is stored before it loads, so a later dialog takes the reuse branch even
            // while this load is still pending.
            rateBannerAdView = new AdView(this);
            rateBannerAdView.setAdUnitId(admobRateId);
            rateBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            rateBannerAdView.loadAd(adRequest);
            // Captured for the listener, which adds exactly this view and then hides the progress
            // bar.
            AdView finalRateBanner = rateBannerAdView;
            rateBannerAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        ad_container.removeAllViews();
                        if (finalRateBanner.getParent() != null) {
                            ((RelativeLayout) finalRateBanner.getParent()).removeAllViews();
                        }
                        ad_container.addView(finalRateBanner);
                        mProgress.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure the progress bar stays visible and the container stays empty.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                }
            });
        }
    }

    private void setDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int lastDay = Utils.loadPreferencesInt(homeActivity, "day_id");

        // On a new weekday the previous day's zekr is reset through db.resetYesterdayZekr; a
        // stored 0 means no earlier day was saved, so nothing is reset. Only weekdays are
        // compared, so reopening exactly seven days later resets nothing.
        if (lastDay != day) {
            if (lastDay != 0) {
                db.resetYesterdayZekr(lastDay);
            }
            Utils.savePreferencesInt(homeActivity, "day_id", day);
        }
        Locale locale = Locale.getDefault();
        Log.e(TAG, "setDay: " + locale);

        // The weekday name is formatted in the chosen language, independent of the device locale
        // that is only logged above.
        mDay_text.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, new Locale(mCurrent_lang)));
    }

    /**
     * Runs on every resume so today's zekr and the last zekr reflect changes made in other
     * screens.
     */
    private void setZekr() {

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        mZekr_toDay = db.getTodayZekr(day);
        mZekr_text.setText(mZekr_toDay.getName());
        int lastZekrId = Utils.loadPreferencesInt(homeActivity, "last_zekr_id");
        // last_zekr_id 0 means no zekr has been counted yet, so the start button will open an
        // empty zekr.
        if (lastZekrId != 0) {
            mZekr_last = db.getLastZekr(lastZekrId);
        } else {
            mZekr_last = db.getEmptyZekr();
        }

    }

    private void getLastTheme() {
        Gson gson = new Gson();
        String jsonInString = Utils.loadPreferencesStr(homeActivity, "last_theme");
        // Gson gives null when nothing is stored, leaving the layout's own images and mThemeObj
        // unchanged.
        Theme model = gson.fromJson(jsonInString, Theme.class);
        if (model != null) {
            changeTheme(model);
            mThemeObj = model;
        }
    }

    private void openZekrActivity(Zekr zekr) {
        // Purchased users go straight to the counter; others see a splash ad first, and the
        // counter opens from its callback whatever the ok value is.
        if (new PrefManager(this).isPurchased()) {
            startZekrActivity(zekr);
        } else {
            showSplashAd(homeActivity, ok -> startZekrActivity(zekr), findViewById(R.id.mLayout_home_act));
        }
    }

    /**
     * The theme travels with the intent so the counter screen matches this one; isAddedBanner is
     * cleared so onResume re-attaches the banner on return.
     */
    private void startZekrActivity(Zekr zekr) {
        homeActivity.startActivity(new Intent(homeActivity, ZekrActivity.class)
                .putExtra("zekr", zekr)
                .putExtra("back_from_list", false)
                .putExtra("theme", mThemeObj));
        isAddedBanner = false;
    }

    private void openZekrListActivity() {
        homeActivity.startActivity(new Intent(homeActivity, ZekrListActivity.class)
                .putExtra("today_zekr", mZekr_toDay)
                .putExtra("theme", mThemeObj));
        isAddedBanner = false;
    }

    private void openSettingActivity() {
        homeActivity.startActivity(new Intent(homeActivity, SettingActivity.class)
                .putExtra("theme", mThemeObj));
        isAddedBanner = false;
    }


    private void startCounting() {
        // On the first launch the install dialog chooses between the list and an empty zekr; the
        // flag is saved as soon as the dialog is shown, so it appears only once even if dismissed.
        if (!Utils.loadPreferencesBool(homeActivity, "is_second_opening")) {
            Utils.showFirstInstallDialog(homeActivity, open_list -> {
                if (open_list) {
                    openZekrListActivity();
                } else {
                    openZekrActivity(db.getEmptyZekr());
                }
            });
            Utils.savePreferencesBool(homeActivity, "is_second_opening", true);
        } else {
            openZekrActivity(mZekr_last);
        }
    }

    private void playSound() {
        try {
            // Any exception from playback, such as today's zekr not being loaded, is only logged.
            PlayAudioManager.playAudio(homeActivity, mZekr_toDay.getSoundId());
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() + "");
        }
    }

    private void storeTheme() {
        Gson gson = new Gson();
        String json = gson.toJson(mThemeObj);
        Utils.savePreferencesStr(homeActivity, "last_theme", json);
    }

    private void changeTheme(Theme item) {
        // Colours are stored without the '#', so "1E88E5" becomes "#1E88E5"; a malformed value
        // makes Color.parseColor throw.
        Utils.loadImageFromAsset(homeActivity, mLayout_home_act, item.getBackIcon());
        Utils.loadImageForCounter(homeActivity, mCounter_body, item.getCounterIcon());
        Utils.loadImageForCounter(homeActivity, mChoose_zekr, item.getChooseButton());
        mZekr_text.setTextColor(Color.parseColor("#" + item.getZekrColor()));
        mDay_text.setTextColor(Color.parseColor("#" + item.getTitleColor()));
    }

    /**
     * Alternates the in-memory counter between 0 and 1 (0 becomes 1, 1 becomes 0) and persists it
     * as rate_count.
     */
    private void updateRateCount() {
        if (rateCount == 1) {
            rateCount = 0;
        } else {
            rateCount++;
        }
        Utils.savePreferencesInt(homeActivity, "rate_count", rateCount);
    }

    private void showExitDialog() {

        // Rating dialog shown on back when rate_count was 1; it carries a star bar, a submit card
        // and, for unpaid users, the shared rate banner.
        View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        CardView btnSubmit = view.findViewById(R.id.btn_submit);
        RatingBar ratingBar = view.findViewById(R.id.ratingbar);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.rate_title)).setOnKeyListener((dialog1, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog1.dismiss();
                    }
                    return true;
                }).setView(view).show();

        // The submit card turns the primary colour once any star is chosen and fades back at zero
        // stars.
        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            if (rating > 0) {
                btnSubmit.setCardBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                btnSubmit.setCardBackgroundColor(getResources().getColor(R.color.colorTextFade));
            }
        });
        Typeface iranSansbold = ResourcesCompat.getFont(this, R.font.irbold);

        // add rate ad
        RelativeLayout adView_rate = view.findViewById(R.id.adView_rate);
        ProgressBar mProgress = view.findViewById(R.id.mProgress);
        // The ad section is hidden for purchased users or when AdMob is off; otherwise the shared
        // rate banner fills adView_rate.
        if (new PrefManager(this).isPurchased() || !Statistics.IS_GOOGLE_ADMOB) {
            view.findViewById(R.id.mLayout_ad).setVisibility(View.GONE);
        } else {
            setupRateBannerAd(adView_rate, mProgress);
        }

        // The title view exists only once show() has built the dialog, hence the lookup after show
        // and the null checks.
        TextView textView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (textView != null) {
            textView.setTypeface(iranSansbold);
        }
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorDigitalText));
        }

        btnSubmit.setOnClickListener(view1 -> {
            // Submitting with zero stars does nothing. Any rating stores -1 so no exit prompt
            // follows; 3.5 or more opens the store rating, so 4 stars opens it while 3 stars shows
            // the thank-you snackbar.
            if (ratingBar.getRating() > 0) {
                Utils.savePreferencesInt(homeActivity, "rate_count", -1);

                if (ratingBar.getRating() >= 3.5) {
                    Utils.openAppRating(homeActivity);
                } else {
                    Utils.showSnackBar(mLayout_home_act, R.string.rate_submitted, this);
                }
                dialog.dismiss();
            }
        });

    }

    private void showRateDialog() {
        // Single-button prompt whose positive button opens the app rating; the button and message
        // are restyled after show() because they exist only then.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.rate_dialog_desc))
                .setPositiveButton(getString(R.string.rate_title), (dialog1, which) -> {
                    Utils.openAppRating(homeActivity);
                }).show();
        Typeface iranSansbold = ResourcesCompat.getFont(this, R.font.irbold);
        TextView textView = dialog.findViewById(android.R.id.message);

        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (textView != null) {
            textView.setTypeface(iranSansbold);
        }
        button.setTypeface(iranSansbold);
        button.setTextColor(getResources().getColor(R.color.colorWhite));
        button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorDigitalText));

        }


        // MATCH_PARENT with weight 1 stretches the only button across the button bar.
        LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        positiveButtonLL.weight = 1;
        positiveButtonLL.gravity = Gravity.CENTER;
        button.setLayoutParams(positiveButtonLL);
    }

    private void showThemeAd() {
        // Each theme tap advances splash_ad_count; at 4 an unpaid user sees a splash ad instead,
        // so after the reset in onCreate the fifth tap shows it.
        int lastAd = Utils.loadPreferencesInt(homeActivity, "splash_ad_count");
        if (lastAd == 4 && !new PrefManager(this).isPurchased()) {
            showSplashAd(homeActivity, ok -> {
                // A shown ad resets the count to 0; a failed one keeps it at 4 so the very next
                // tap tries again.
                Utils.savePreferencesInt(homeActivity, "splash_ad_count", ok ? 0 : 4);
            }, findViewById(R.id.mLayout_home_act));
        } else {
            lastAd++;
            Utils.savePreferencesInt(homeActivity, "splash_ad_count", lastAd);
        }
    }

    private void forceUpdateDialog(String title, String description, String ok, String cancel) {
        // Update prompt whose positive button opens the store page through Utils.openAppRating;
        // the Ad object's isForce decides whether declining closes the screen.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(ok, (dialog1, which) -> {
                    Utils.openAppRating(homeActivity);
                }).setNegativeButton(cancel, (dialog1, which) -> {
                    // When the cached Ad marks the update as forced, declining finishes this
                    // screen; otherwise it only dismisses. Without a cached Ad it always just
                    // dismisses.
                    if (adObj != null) {
                        if (adObj.getAutoUpdate().isForce()) {
                            dialog1.dismiss();
                            finish();
                        } else {
                            dialog1.dismiss();
                        }
                    } else {
                        dialog1.dismiss();
                    }
                })
                .setCancelable(adObj == null || !adObj.getAutoUpdate().isForce()).show();

        Typeface iranSansbold = ResourcesCompat.getFont(this, R.font.irbold);
        Typeface iranSans = ResourcesCompat.getFont(this, R.font.iran);

        TextView textView = dialog.findViewById(android.R.id.message);
        TextView alertTitle = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(getResources().getColor(R.color.colorTextFade));
        buttonPositive.setTextColor(getResources().getColor(R.color.colorWhite));
        buttonPositive.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorDigitalText));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTypeface(iranSansbold);
        }
        if (alertTitle != null) {
            alertTitle.setTextColor(getResources().getColor(R.color.colorDigitalText));
            alertTitle.setTypeface(iranSansbold);
        }
        buttonPositive.setTypeface(iranSansbold);
        buttonNegative.setTypeface(iranSans);

        // Both buttons share one weighted MATCH_PARENT layout so they split the row evenly and
        // stay centred.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 8;
        buttonParams.gravity = Gravity.CENTER;
        buttonNegative.setLayoutParams(buttonParams);
        buttonPositive.setLayoutParams(buttonParams);
    }

    //custom dialog
    private void customDialog(String title, String description, String ok, String cancel) {
        // The positive action depends on the dialog type: "1" opens intent_uri through
        // openSpecificUrl and "2" sends intent_body through sendSMS; isForce decides, as in
        // forceUpdateDialog, whether cancel finishes the screen and whether the dialog can be
        // cancelled.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(ok, (dialog1, which) -> {
                    if (adObj.getDialog().getType().equals("1")) {
                        util.openSpecificUrl(homeActivity, adObj.getDialog().getIntent_uri());
                    }
                    if (adObj.getDialog().getType().equals("2")) {
                        util.sendSMS(homeActivity, adObj.getDialog().getIntent_body());
                    }
                }).setNegativeButton(cancel, (dialog1, which) -> {
                    if (adObj != null) {
                        if (adObj.getDialog().isForce()) {
                            dialog1.dismiss();
                            finish();
                        } else {
                            dialog1.dismiss();
                        }
                    } else {
                        dialog1.dismiss();
                    }
                })
                .setCancelable(!adObj.getDialog().isForce()).show();

        Typeface iranSansbold = ResourcesCompat.getFont(this, R.font.irbold);
        Typeface iranSans = ResourcesCompat.getFont(this, R.font.iran);

        TextView textView = dialog.findViewById(android.R.id.message);
        TextView alertTitle = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        Button buttonPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button buttonNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        buttonNegative.setTextColor(getResources().getColor(R.color.colorTextFade));
        buttonPositive.setTextColor(getResources().getColor(R.color.colorWhite));
        buttonPositive.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorDigitalText));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTypeface(iranSansbold);
        }
        if (alertTitle != null) {
            alertTitle.setTextColor(getResources().getColor(R.color.colorDigitalText));
            alertTitle.setTypeface(iranSansbold);
        }
        buttonPositive.setTypeface(iranSansbold);
        buttonNegative.setTypeface(iranSans);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.weight = 8;
        buttonParams.gravity = Gravity.CENTER;
        buttonNegative.setLayoutParams(buttonParams);
        buttonPositive.setLayoutParams(buttonParams);
    }

    /**
     * Returns 0 when the package lookup fails, which makes any positive store version look newer.
     */
    private int appVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The installed version code is stored before the scrape starts, since onPostExecute compares
     * against this field.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        versionCode = packageInfo.versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();
    }

    /**
     * Update type "1" uses the Play in-app update flow; "2" compares the installed code with
     * last_playstore_version, so installed 41 against "42" shows forceUpdateDialog; other types do
     * nothing. Without a cached Ad object the store page is scraped instead.
     */
    private void checkForNewVersion() {
        if (adObj != null) {
            if (adObj.getAutoUpdate().getType().equals("1")) {
                checkInAppUpdateAvailability();
            } else if (adObj.getAutoUpdate().getType().equals("2")) {
                if (appVersionCode() < Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())) {
                    forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(),
                            adObj.getAutoUpdate().getDialog_description(),
                            adObj.getAutoUpdate().getButton_ok_text(),
                            adObj.getAutoUpdate().getButton_cancel_text());
                }
            }
        } else {
            try {
                checkNewVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkForCustomDialog() {
        if (adObj != null) {
            // Type "0" turns the custom dialog off and leaves the skip counter untouched.
            if (!adObj.getDialog().getType().equals("0")) {
                int lastSkipCount = Utils.loadPreferencesInt(homeActivity, "custom_dialog_skip_count");
                lastSkipCount++;
                Utils.savePreferencesInt(homeActivity, "custom_dialog_skip_count", lastSkipCount);
                // Shown only when the incremented count passes skip_count: with skip_count 2, the
                // first two checks store 1 and 2, the third stores 3, shows the dialog and resets
                // the count to 0.
                if (Utils.loadPreferencesInt(homeActivity, "custom_dialog_skip_count") > adObj.getDialog().getSkip_count()) {
                    Utils.savePreferencesInt(homeActivity, "custom_dialog_skip_count", 0);
                    customDialog(adObj.getDialog().getTitle(),
                            adObj.getDialog().getDescription(),
                            adObj.getDialog().getButton_text_ok(),
                            adObj.getDialog().getButton_text_cancel());
                }
            }
        }
    }

    /**
     * An empty store version or an installed build older than it lets the throttled check run; an
     * up-to-date build also needs the dialog's isDllast flag. A failed package lookup is rethrown
     * unchecked.
     */
    public void checkCustomDialogPermitted() {
        // Reads its own copy of the cached Ad into a local variable rather than using the adObj
        // field.
        Ad adObj = Utils.getAdObj(this);
        if (adObj != null) {
            AutoUpdate autoUpdate = adObj.getAutoUpdate();
            try {
                if (!"".equalsIgnoreCase(autoUpdate.getLast_playstore_version())) {
                    if (getVersionCode() < Integer.parseInt(autoUpdate.getLast_playstore_version()))
                        checkForCustomDialog();
                    else {
                        // installed build is not older than the store version
                        if (adObj.getDialog() != null) {
                            if (adObj.getDialog().isDllast()) {
                                checkForCustomDialog();
                            }
                        }
                    }
                } else {
                    checkForCustomDialog();
                }
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
    }

    //For Get Current Version Code
    private int getVersionCode() throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return packageInfo.versionCode;
    }

    // Inner class for AsyncTask
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Starts at "0" so a failed fetch or a page without the label yields no dialog,
            // because no installed version code is below 0.
            String newVersion = "0";
            String packageName = getPackageName();

            try {
                // Fetches the store page in English with a 5000 ms timeout, sending the user agent
                // and referrer shown.
                Document document = Jsoup
                        .connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("https://www.google.com").get();

                if (document != null) {
                    // Each element whose own text contains Current Version is taken and the text
                    // of its siblings read; the loops overwrite newVersion, so the last sibling of
                    // the last match wins.
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    if (elements != null) {
                        for (Element ele : elements) {
                            if (ele.siblingElements() != null) {
                                Elements sibElemets = ele.siblingElements();
                                for (Element sibElemet : sibElemets) {
                                    newVersion = sibElemet.text();
                                }
                            }
                        }
                    }
                }

            } catch (IOException ex) {
                Log.e(TAG, ex.getMessage() + "");
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(String latestVersion) {
            try {
                if (!TextUtils.isEmpty(latestVersion)) {
                    // The text must be a plain integer: a dotted version such as "1.2" makes
                    // parseInt throw, which is logged and shows no dialog.
                    int latestCode = Integer.parseInt(latestVersion);
                    if (versionCode < latestCode) {
                        forceUpdateDialog(getString(R.string.update_title),
                                getString(R.string.force_update),
                                getString(R.string.update_now),
                                getString(R.string.later));
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage() + "");
            }

        }
    }

    /*
     * InAppUpdate
     * */
    private void checkInAppUpdateAvailability() {
        // Creates the manager kept in appUpdateManager, which onResume and the install snackbar
        // reuse later; FLEXIBLE is preferred when both types are allowed, and only that path
        // registers the install listener.
        appUpdateManager = AppUpdateManagerFactory.create(homeActivity);
        // Returns a task that checks for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {

                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    popupSnackBarForCompleteUpdateAndUnregister();
                }
            }
        };

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Nothing happens unless an update is available; every other availability value is
            // ignored.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // Before starting an update, register a listener for updates.
                    appUpdateManager.registerListener(installStateUpdatedListener);

                    // Start an update.
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Start an update.
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });
        // A failed query is only logged, and the app runs on without an update.
        appUpdateInfoTask.addOnFailureListener(e -> {
            Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage());
        });

    }


    /**
     * Launches the immediate flow with the same request code; a failure to send its intent is only
     * logged.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * If the flexible flow cannot start, the listener registered just before is removed, since no
     * download will follow.
     */
    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    // The current activity making the update request.
                    this,
                    // Include a request code to later monitor this update request.
                    REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            unregisterInstallStateUpdListener();
        }
    }


    // Displays the snackbar notification and call to action.
    // Called when the update has been downloaded, also from onResume.
    private void popupSnackBarForCompleteUpdateAndUnregister() {
        // LENGTH_INDEFINITE keeps the prompt until the user taps install, which calls
        // completeUpdate; the listener is dropped right after showing because the download has
        // finished.
        Snackbar snackbar =
                Snackbar.make(mLayout_home_act,
                        getString(R.string.update_done),
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getString(R.string.install), view -> {
            appUpdateManager.completeUpdate();
        });
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();
        unregisterInstallStateUpdListener();
    }


    /**
     * appUpdateManager is set only once checkInAppUpdateAvailability has run in this instance, so
     * for other update types this does nothing; otherwise it re-shows the install prompt for a
     * download finished while away and resumes an immediate update already running.
     */
    private void checkNewAppVersionState() {
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> {
                        //FLEXIBLE:
                        // If the update is downloaded but not installed,
                        // notify the user to complete the update.
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            popupSnackBarForCompleteUpdateAndUnregister();
                        }

                        //IMMEDIATE:
                        if (appUpdateInfo.updateAvailability()
                                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            // If an in-app update is already running, resume the update.
                            startAppUpdateImmediate(appUpdateInfo);
                        }
                    });
        }
    }

    /**
     * Both fields stay null until the in-app check runs, hence the guard; also called from
     * onDestroy.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }


    /**
     * Delegates unchanged to the superclass.
     */
    @Override
    public void changeStatusBarTheme(RelativeLayout relativeLayout) {
        super.changeStatusBarTheme(relativeLayout);
    }

    @Override
    public void changeDisplayScreen() {
        super.changeDisplayScreen();
    }

    @Override
    public void onClick(View view) {
        // Each registered view id maps to one action; the theme button applies a new theme and
        // then advances the theme ad counter.
        switch (view.getId()) {
            case R.id.mLayout_choose_zekr:
                openZekrListActivity();
                break;
            case R.id.mLayout_play:
                playSound();
                break;
            case R.id.mLayout_start:
                startCounting();
                break;
            case R.id.mLayout_today:
                openZekrActivity(mZekr_toDay);
                break;
            case R.id.mLayout_setting:
                openSettingActivity();
                break;
            case R.id.mLayout_theme:
                setupTheme();
                showThemeAd();
                break;
            case R.id.mLayout_rate:
                Utils.openAppRating(homeActivity);
                break;
            case R.id.btn_prem:
                showPaymentDialog(homeActivity);
                break;
            // The ad button shows a splash ad with a callback that does nothing.
            case R.id.mLayout_ad:
                showSplashAd(homeActivity, ok -> {
                }, findViewById(R.id.mLayout_home_act));
                break;
        }
    }


    /**
     * Called when the banner reports loaded; attaches it unless already added, the same check the
     * callback from setupBannerAd makes.
     */
    @Override
    public void onLoadedBanner() {
        super.onLoadedBanner();
        if (isBannerLoaded && !isAddedBanner) {
            isAddedBanner = true;
            setAdMobBanner(adContainer);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Purchase state is read on every resume, so a purchase made in the payment dialog hides
        // the premium button on return.
        if (new PrefManager(this).isPurchased()) {
            btnPrem.setVisibility(View.INVISIBLE);
        }
        // For unpaid AdMob users the banner is built when absent, or re-attached when a loaded
        // banner was detached by opening another screen.
        if (!new PrefManager(this).isPurchased() && Statistics.IS_GOOGLE_ADMOB) {
            checkInterstitialAd();
            if (mAdViewBanner == null) {
                isAddedBanner = false;
                initialMainActivityBanner();
            } else {
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner = true;
                    setAdMobBanner(adContainer);
                }
            }
        }
        // setZekr runs here rather than in onCreate so the zekr shown is refreshed after returning
        // from other screens.
        setZekr();
        changeDisplayScreen();
        checkNewAppVersionState();
        //detect sim country
        if (Utils.getCountryBasedOnSimCardOrNetwork(this) != null) {
            String network = Utils.getCountryBasedOnSimCardOrNetwork(this);
            if (network.equals("ir") && Statistics.isShownPurchaseDlg) {
                new PrefManager(this).setPurchased(true);
                Statistics.isPaid = true;
                Statistics.isShownPurchaseDlg = false;
                updateActivity();
            }
        }
    }

    /**
     * Hides the payment dialog together with the ad image and the premium button.
     */
    public void updateActivity() {
        hidePaymentDialog(homeActivity);
        mAd_image.setVisibility(View.INVISIBLE);
        btnPrem.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A language change in settings sets this static flag; recreate reruns onCreate so the new
        // language is applied, and clearing the flag first makes it happen once.
        if (SettingActivity.isLangChanged) {
            SettingActivity.isLangChanged = false;
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        // The install listener is removed before teardown so the update manager stops calling into
        // this screen.
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while an image ad is showing; otherwise audio stops and
        // setupBack chooses between the rating dialog and the two-press exit.
        if (!ImageAdsManager.AD_STATE) {
            PlayAudioManager.killMediaPlayer();
            setupBack();
        }
    }

    /**
     * Hides the ad-type row in addition to the superclass handling; showAppBrainAdButton below
     * makes it visible again.
     */
    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

}
