/*
 * Drives a tap counter screen for the one zekr entry passed in the launching intent. It restores
 * either a saved countdown target or the entry's stored count. Each tap on the counter area, or a
 * volume key press when the "use_hardware_keys" preference is on, goes through updateCount, which
 * vibrates, plays a click and writes the new count through DBAdapter. With a target set, the
 * counter counts down to zero, then clears the target preferences and offers an exit dialog;
 * otherwise it counts up to 99999. Sound, vibration and target state are kept in preferences
 * through Utils, and ads or the payment dialog appear only while PrefManager reports no purchase.
 */
package com.welvanor.salavatzekr.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.LanguageUtil;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.PlayAudioManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;

import java.util.Objects;

/**
 * this activity holds main view of application to represent counter dialog and show selected
 * zekr or salavat and play sound of each zekr saved in assets.
 */

public class ZekrActivity extends MyActivity implements View.OnClickListener {
    /**
     * Log tag, used when audio playback throws.
     */
    public static final String TAG = "ZekrActivity";


    private RelativeLayout mLayout_zekr_act;
    private TextView mZekr_name, mZekr_meaning, mCounter_text;
    private ImageView mCounter_body;
    private RelativeLayout layoutTarget, adContainer;
    private TextView txtTarget;
    private LinearLayout mLayout_back, mLayout_play, mLayout_sound, mLayout_vibration, mLayout_reset, mLayout_counter,mLayout_ad_type;
    private ImageView mVibration_icon, mSound_icon, mPlay_icon,btnPrem;
    private int mValue;//current value shown in mCounter_text
    private Vibrator mVibrator;
    /**
     * Taken from the "zekr" intent extra; onCreate reads its id straight away, so the activity
     * cannot start without it.
     */
    private Zekr mZekr_current;
    private Theme mThemeObj;
    private ZekrActivity zekrActivity;

    /**
     * Stays -1 until setupTexts loads "targetValue"; a positive value together with the
     * isSetTarget flag puts the counter into countdown mode.
     */
    private int target = -1;//target value
    /**
     * Counts taps made in this activity instance only; updateCount compares it modulo
     * Utils.getNumSalavat to decide when a splash ad is due.
     */
    private int clickCounter = 0; //number of times counter click
    /**
     * boolean variable to diagnose if came from zekr list or came from cursor zekr
     */
    private boolean mBack_from_list = false, isSetTarget = false,isAddedBanner,isEnglish;
    /**
     * Shared adapter instance; every count change is written through it at once, so leaving the
     * screen at any moment keeps the last count.
     */
    private DBAdapter db;
    /**
     * Language code loaded from the "current_lang" preference; isEnglish is true only when it
     * equals "en".
     */
    String currentLang = "";


    /**
     * called when the activity starts. it creates every field and renew instance variables
     *
     * @param savedInstanceState saved state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before super.onCreate and setContentView, so the layout inflated
        // afterwards uses the chosen locale.
        currentLang = Utils.loadPreferencesStr(this, "current_lang");
        LanguageUtil.changeLanguage(this, currentLang);
        // The null check comes first so that a missing preference leaves isEnglish false instead
        // of throwing.
        isEnglish = (currentLang != null && !currentLang.equals("") && currentLang.equals("en"));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zekr);

        zekrActivity = ZekrActivity.this;
        db = DBAdapter.getInstance(this);
        mZekr_current = (Zekr) getIntent().getSerializableExtra("zekr");
        mBack_from_list = getIntent().getBooleanExtra("back_from_list", false);
        // Stores this entry's id under "last_zekr_id"; a missing "zekr" extra makes this line
        // throw.
        Utils.savePreferencesInt(zekrActivity, "last_zekr_id", mZekr_current.getId());
        // initView must run first, because setupBannerAd, setupTexts and setupTheme all use fields
        // that it assigns.
        initView();
        setupBannerAd();
        setupTexts();
        changeStatusBarTheme(mLayout_zekr_act);
        setupTheme();
    }

    /**
     * method to setup view and assign every widget to it
     */
    private void initView() {
        mZekr_name = findViewById(R.id.mZekr_name);
        mZekr_meaning = findViewById(R.id.mZekr_meaning);
        mCounter_text = findViewById(R.id.mCounter_text);
        mLayout_back = findViewById(R.id.mLayout_back);

        mLayout_play = findViewById(R.id.mLayout_play);
        mLayout_sound = findViewById(R.id.mLayout_sound);
        mLayout_vibration = findViewById(R.id.mLayout_vibration);
        mLayout_counter = findViewById(R.id.mLayout_counter);
        mLayout_reset = findViewById(R.id.mLayout_reset);
        mLayout_zekr_act = findViewById(R.id.mLayout_zekr_act);
        mVibration_icon = findViewById(R.id.mVibration_icon);
        mSound_icon = findViewById(R.id.mSound_icon);
        mPlay_icon = findViewById(R.id.mPlay_icon);
        mCounter_body = findViewById(R.id.mCounter_body);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        layoutTarget = findViewById(R.id.layout_target);
        txtTarget = findViewById(R.id.txtTarget);
        btnPrem = findViewById(R.id.btn_prem);

        // The Vibrator is fetched once here, and vibrate() reuses it on every tap.
        mVibrator = (Vibrator) zekrActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // While this screen is shown, the hardware volume keys act on the music stream.
        zekrActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setupClickListener();

        // The premium button is shown here for non-purchasers; onResume hides it again once a
        // purchase is recorded.
        if (!new PrefManager(this).isPurchased())
            btnPrem.setVisibility(View.VISIBLE);

    }

    /**
     * setup texts of views of this activity
     */
    private void setupTexts() {
        mZekr_name.setText(mZekr_current.getName());
        mZekr_meaning.setText(mZekr_current.getMeaning());
        // The target label font depends on the language; the same choice is used for the target
        // input field.
        txtTarget.setTypeface(ResourcesCompat.getFont(this, isEnglish?R.font.iran:R.font.sharp));
        // INVISIBLE hides the meaning in English but keeps its space in the layout.
        mZekr_meaning.setVisibility(isEnglish ? View.INVISIBLE : View.VISIBLE);
        // A null sound id hides the play icon; otherwise the tag records which drawable the icon
        // is showing.
        if (mZekr_current.getSoundId() != null) {
            mPlay_icon.setVisibility(View.VISIBLE);
            mPlay_icon.setImageResource(R.drawable.btn_play);
            mPlay_icon.setTag(R.drawable.btn_play);
        } else
            mPlay_icon.setVisibility(View.INVISIBLE);

        // Countdown resumes only when the flag is set and the stored target is positive; for
        // example, a true flag with target 0 falls to the else branch, which clears the flag.
        isSetTarget = Utils.loadPreferencesBool(zekrActivity, "isSetTarget");
        target = Utils.loadPreferencesInt(zekrActivity, "targetValue");
        if (isSetTarget && target > 0) {
            // Resumes from the remaining count saved after each tap; for example, target 100 with
            // 30 taps already done restores 70.
            mValue = Utils.loadPreferencesInt(zekrActivity, "targetLastCountValue");
            txtTarget.setText(getString(R.string.target) + target);

        } else {
            isSetTarget = false;
            // Without a target, the counter continues from the count stored on the entry.
            mValue = mZekr_current.getCount();
            Utils.savePreferencesBool(zekrActivity, "isSetTarget", false);
        }

        mCounter_text.setText(String.valueOf(mValue));
    }

    /**
     * apply all click listener to related view
     */
    private void setupClickListener() {
        // Every clickable view routes to onClick, which dispatches by view id.
        mLayout_back.setOnClickListener(zekrActivity);
        mLayout_sound.setOnClickListener(zekrActivity);
        mLayout_vibration.setOnClickListener(zekrActivity);
        mLayout_counter.setOnClickListener(zekrActivity);
        mLayout_reset.setOnClickListener(zekrActivity);
        mLayout_play.setOnClickListener(zekrActivity);
        layoutTarget.setOnClickListener(zekrActivity);
        btnPrem.setOnClickListener(zekrActivity);

    }

    /**
     * Applies the background and counter images only when a "theme" extra is present; otherwise
     * the layout's default images stay.
     */
    private void setupTheme() {
        if (getIntent().getSerializableExtra("theme") != null) {
            mThemeObj = (Theme) getIntent().getSerializableExtra("theme");
            Utils.loadImageFromAsset(zekrActivity, mLayout_zekr_act, mThemeObj.getBackIcon());
            Utils.loadImageForCounter(zekrActivity, mCounter_body, mThemeObj.getCounterIcon());
        }
    }

    private void setupBannerAd() {
        adContainer = findViewById(R.id.adView);

        // Skipped for purchasers and when a loaded banner already exists. The callback attaches
        // the AdMob banner once loading has finished, and isAddedBanner stops it, onLoadedBanner
        // and onResume from adding it a second time.
        if (!new PrefManager(this).isPurchased() && (mAdViewBanner == null || !isBannerLoaded)) {
            callback = ()->{
                if (isBannerLoaded && !isAddedBanner) {
                    isAddedBanner=true;
                    setAdMobBanner(adContainer);
                }
            };
            // The AppBrain banner is requested only when this static flag is set.
            if (Statistics.IS_GOOGLE_APPBRAIN)
                setAppBrainBanner(adContainer);

        }
    }

    /**
     * on or off sound status on click listener
     */
    private void changeSoundState() {
        // adjust sound on of preference and save its status
        if (!Utils.loadPreferencesBool(zekrActivity, "is_sound_on")) {
            // Flips "is_sound_on": when it reads false, it is switched on, otherwise off, and the
            // icon and the stored flag are updated together.
            mSound_icon.setImageResource(R.drawable.btn_son);
            Utils.savePreferencesBool(zekrActivity, "is_sound_on", true);
        } else {
            mSound_icon.setImageResource(R.drawable.btn_soff);
            Utils.savePreferencesBool(zekrActivity, "is_sound_on", false);
        }
    }

    /**
     * on or off vibration status on click listener
     */
    private void changeVibrationState() {
        // on or off vibration and save its status
        if (!Utils.loadPreferencesBool(zekrActivity, "is_vibration_on")) {
            // Same toggle for "is_vibration_on"; vibrate() reads this flag on every tap.
            mVibration_icon.setImageResource(R.drawable.btn_von);
            Utils.savePreferencesBool(zekrActivity, "is_vibration_on", true);
        } else {
            mVibration_icon.setImageResource(R.drawable.btn_voff);
            Utils.savePreferencesBool(zekrActivity, "is_vibration_on", false);
        }

    }

    /**
     * check the last state of vibration and sound and set image resource of view
     */
    private void checkSVState() {
        //on or off sound view and check sound state for saving state
        if (!Utils.loadPreferencesBool(zekrActivity, "is_sound_on"))
            mSound_icon.setImageResource(R.drawable.btn_soff);
        else
            mSound_icon.setImageResource(R.drawable.btn_son);

        //on or off vibration view and check vibration state for saving state
        if (!Utils.loadPreferencesBool(zekrActivity, "is_vibration_on"))
            mVibration_icon.setImageResource(R.drawable.btn_voff);
        else
            mVibration_icon.setImageResource(R.drawable.btn_von);
    }

    /**
     * check click counter for changing ad and update count
     */
    private void updateCount() {

        // Incremented on every tap, even when the displayed count does not change.
        clickCounter++;

        //vibrate and play sound
        vibrate();
        // Feedback runs before the count check, so a tap vibrates and clicks even at 0 in
        // countdown mode or at the 99999 limit.
        Utils.playSound(zekrActivity, 0);

        if (isSetTarget) {//do this part when target count set by user

            // Guard so the countdown never goes below zero.
            if (mValue - 1 >= 0) {
                mValue--;//decrease number of remained zekr
                mCounter_text.setText(String.valueOf(mValue));//show number of remained zekr
                // On reaching zero: audio stops, count 0 is stored, the list is refreshed, the
                // three target preferences are cleared, and then an ad check and the exit dialog
                // follow.
                if (mValue == 0) { //leaving activity and update view of zekr only if this flag is true
                    //it happens when counter finished and exit from zekr activity
                    PlayAudioManager.killMediaPlayer();
                    mZekr_current.setCount(0);
                    db.updateCounter(mZekr_current.getId(), mZekr_current.getCount());
                    // The list screen is refreshed only when this screen was opened from it and
                    // its instance still exists.
                    if (mBack_from_list && ZekrListActivity.getInstance() != null) {
                        ZekrListActivity.getInstance().updateZekr(db.getLastZekr(mZekr_current.getId()));
                    }
                    Utils.savePreferencesBool(zekrActivity, "isSetTarget", false);
                    Utils.savePreferencesInt(zekrActivity, "targetValue", 0);
                    Utils.savePreferencesInt(zekrActivity, "targetLastCountValue", 0);

                    // If getNumSalavat returns 10, a splash ad is due on taps 10, 20, 30 and so on
                    // of this session; once it closes, the payment dialog opens.
                    if ((clickCounter % Utils.getNumSalavat(this)) == 0 && !new PrefManager(this).isPurchased()) {
                        showSplashAd(zekrActivity, isClosed -> {
                            showPaymentDialog(this);
                        },  findViewById(R.id.mLayout_zekr_act));
                    }

                    // Non-purchasers see a splash ad after confirming the exit dialog and before
                    // finish; purchasers finish directly.
                    if (!new PrefManager(this).isPurchased())
                        Utils.showExitDialog(this, isClosed -> showSplashAd(zekrActivity, shown -> finish(),  findViewById(R.id.mLayout_zekr_act)));
                    else
                        Utils.showExitDialog(this, isClosed -> finish());

                } else {
                    // Each intermediate value is written both to the database and to
                    // "targetLastCountValue", so a restart resumes at the same remaining number.
                    mZekr_current.setCount(mValue);//save this value as last count and when come back from list this value saved
                    db.updateCounter(mZekr_current.getId(), mZekr_current.getCount());
                    Utils.savePreferencesInt(zekrActivity, "targetLastCountValue", mValue);

                }

            }

        } else if (mValue < 99999) {//limit up to max
            // Count-up mode stops at 99999; further taps still vibrate and bump clickCounter but
            // leave the value unchanged.
            mValue++;
            mCounter_text.setText(Integer.toString(mValue));
            mZekr_current.setCount(mValue);
            db.updateCounter(mZekr_current.getId(), mZekr_current.getCount());

            if ((clickCounter % Utils.getNumSalavat(this)) == 0 && !new PrefManager(this).isPurchased()) {
                showSplashAd(zekrActivity, isClosed -> {
                    showPaymentDialog(this);
                }, findViewById(R.id.mLayout_zekr_act));
            }


        }
    }

    /**
     * reset counter and its value
     */
    private void resetCounter() {

        // Zeroes the display and the database count, then clears the target in memory and in all
        // three preferences, so the next tap counts up from 1.
        mValue = 0;
        mCounter_text.setText("0");
        db.resetZekrCount(mZekr_current);

        //reset target value if set by user
        target = 0;
        txtTarget.setText(getString(R.string.title_target));
        isSetTarget = false;
        Utils.savePreferencesBool(zekrActivity, "isSetTarget", false);
        Utils.savePreferencesInt(zekrActivity, "targetValue", 0);
        Utils.savePreferencesInt(zekrActivity, "targetLastCountValue", 0);

    }

    /**
     * play the audio of the current zekr
     */
    private void playSound() {
        // Playback errors are logged and swallowed, so a failing sound does not close the screen.
        try {
            PlayAudioManager.playAudio(zekrActivity, mZekr_current.getSoundId());
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * reproduce vibration of device
     */
    private void vibrate() {
        // 120 ms pulse, only while the vibration preference is on.
        if (Utils.loadPreferencesBool(zekrActivity, "is_vibration_on"))
            mVibrator.vibrate(120);
    }

    /**
     * creates dialog to exit when target count completed
     */
    private void showExitDialog() {
        // The single button finishes the activity after a splash ad. Fonts and colours are applied
        // after show(), because the dialog's message and button views exist only from that point.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.exit_target_dialog_desc))
                .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    showSplashAd(zekrActivity, shown -> finish(),findViewById(R.id.mLayout_zekr_act));
                }).show();
        Typeface face = Typeface.createFromAsset(getAssets(), "font/IRAN-Bold.ttf");

        TextView textView = alertDialog.findViewById(android.R.id.message);
        Button yesButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (textView != null)
            textView.setTypeface(face);

        // Unlike textView, the positive button is used without a null check.
        yesButton.setTypeface(face);
        yesButton.setTextColor(getResources().getColor(R.color.colorWhite));
        yesButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        if (textView != null)
            textView.setTextColor(getResources().getColor(R.color.colorDigitalText));

        // The button is stretched to full width with weight 6 and aligned to the start.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 6;
        layoutParams.gravity = Gravity.START;
        yesButton.setLayoutParams(layoutParams);

    }

    /**
     * Both the keyboard Done action and the apply view call applyTarget and dismiss when the text
     * is non-empty; empty input shows a toast and leaves the dialog open. The dialog is not
     * cancelable, so the cancel view is the only way to close it without a value.
     */
    private void showTargetDialog() {
        View view = LayoutInflater.from(zekrActivity).inflate(R.layout.layout_target_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(zekrActivity);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AppCompatEditText edtCountOfZekr = view.findViewById(R.id.edtCountOfZekr);
        edtCountOfZekr.setTypeface(ResourcesCompat.getFont(this, isEnglish?R.font.iran:R.font.sharp));

        // Returning true for Done consumes the action; any other action returns false and is left
        // to the default handling.
        edtCountOfZekr.setOnEditorActionListener((v,actionId,event)->{
            String value = Objects.requireNonNull(edtCountOfZekr.getText()).toString();

            if (actionId == EditorInfo.IME_ACTION_DONE) {

                if (value.length() > 0) {
                    applyTarget(value);
                    dialog.dismiss();
                } else
                    Toast.makeText(zekrActivity, getString(R.string.enter_target), Toast.LENGTH_SHORT).show();


                return true;
            }
           return false;
        });
        view.findViewById(R.id.layoutApplyCount).setOnClickListener((v) -> {
            String value = Objects.requireNonNull(edtCountOfZekr.getText()).toString();
            if (value.length() > 0) {
                applyTarget(value);
                dialog.dismiss();
            } else
                Toast.makeText(zekrActivity, getString(R.string.enter_target), Toast.LENGTH_SHORT).show();


        });

        view.findViewById(R.id.layoutCancelCount).setOnClickListener((v) -> {
            hideSoftKeyBoard();
            dialog.dismiss();
        });

        // The soft keyboard is forced visible once the dialog window is shown.
        dialog.setOnShowListener(dialogInterface -> dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE));
        dialog.show();

    }

    /**
     * parseInt runs first, so input beyond the int range, such as 3000000000, throws
     * NumberFormatException before any state changes.
     */
    private void applyTarget(String value) {
        target = Integer.parseInt(value);
        // Input with a leading zero, such as "05", is treated as no target: target 0, flag off,
        // and the counter is set to 0.
        if (value.startsWith("0") || value.startsWith("00")) {
            target = 0;
            isSetTarget = false;
            txtTarget.setText(getString(R.string.title_target));
            Utils.savePreferencesBool(zekrActivity, "isSetTarget", false);

        } else {
            if (!isSetTarget) {
                isSetTarget = true;
                Utils.savePreferencesBool(zekrActivity, "isSetTarget", true);
            }

            txtTarget.setText(getString(R.string.target) + target);
        }

        // Both keys get the same value, so the countdown starts at the target; for example,
        // entering 33 shows 33 and the next tap shows 32.
        Utils.savePreferencesInt(zekrActivity, "targetValue", target);
        Utils.savePreferencesInt(zekrActivity, "targetLastCountValue", target);

        hideSoftKeyBoard();

        //set on counter
        mValue = target;
        mCounter_text.setText(String.valueOf(mValue));

    }

    /**
     * toggleSoftInput flips the keyboard's visibility rather than always hiding it; it is called
     * after a target is applied and on cancel.
     */
    private void hideSoftKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                0);
    }

    /**
     * apply the status bar theme of activity
     *
     * @param mLayout_content parent layout of activity
     */
    @Override
    public void changeStatusBarTheme(RelativeLayout mLayout_content) {
        super.changeStatusBarTheme(mLayout_content);
    }

    /**
     * Delegates to MyActivity; onResume calls it on every resume.
     */
    @Override
    public void changeDisplayScreen() {
        super.changeDisplayScreen();
    }

    /**
     * register click listener of clickable views
     *
     * @param v clicked view
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id to the action of each control registered in setupClickListener.
        switch (v.getId()) {
            case R.id.mLayout_back:
                onBackPressed();
                break;
            case R.id.mLayout_counter:
                updateCount();
                break;
            case R.id.mLayout_reset:
                // Reset is offered only for a nonzero count; after confirmation, non-purchasers
                // see a splash ad before resetCounter runs.
                if (mValue != 0) {
                    if (new PrefManager(this).isPurchased())
                        Utils.showResetDhikrDialog(this, isClosed -> {
                            resetCounter();
                        });
                    else Utils.showResetDhikrDialog(this, isClosed -> {
                        showSplashAd(zekrActivity, shown -> resetCounter(), findViewById(R.id.mLayout_zekr_act));
                    });
                }
                break;
            case R.id.mLayout_play:
                playSound();
                break;
            case R.id.mLayout_sound:
                changeSoundState();
                break;
            case R.id.mLayout_vibration:
                changeVibrationState();
                break;
            case R.id.layout_target:
                showTargetDialog();
                break;
            case R.id.btn_prem:
                showPaymentDialog(this);
                break;


        }
    }

    @Override
    public void onLoadedBanner() {
        super.onLoadedBanner();
        // Same one-time attach as the callback in setupBannerAd, guarded by isAddedBanner.
        if (isBannerLoaded && !isAddedBanner) {
            isAddedBanner=true;
            setAdMobBanner(adContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides the premium button once a purchase has been recorded while this screen was away.
        if (new PrefManager(this).isPurchased())
            btnPrem.setVisibility(View.INVISIBLE);

        // For non-purchasers with AdMob enabled: run the interstitial check, then create a banner
        // if there is none, or attach a loaded banner that has not been added yet.
        if (!new PrefManager(this).isPurchased() && Statistics.IS_GOOGLE_ADMOB) {
            checkInterstitialAd();

            if (mAdViewBanner == null) {
                isAddedBanner = false;
                initialMainActivityBanner();
            } else if (isBannerLoaded && !isAddedBanner) {
                isAddedBanner = true;
                setAdMobBanner(adContainer);
            }
        }

        // Sound and vibration icons are refreshed from the preferences on every resume.
        checkSVState();
        changeDisplayScreen();
    }

    /**
     * handle back button click. when no ad is showing, it stops the audio,
     * updates the zekr list if opened from it and leaves the activity
     */
    @Override
    public void onBackPressed() {
        // While ImageAdsManager.AD_STATE is true, back does nothing.
        if (!ImageAdsManager.AD_STATE) {
            PlayAudioManager.killMediaPlayer();
            if (mBack_from_list && ZekrListActivity.getInstance() != null) {
                ZekrListActivity.getInstance().updateZekr(db.getLastZekr(mZekr_current.getId()));
            }

            // When the inter flag is set, it is cleared and back proceeds without an ad; otherwise
            // a splash ad is shown first and back proceeds in its callback.
            if (Utils.getInterFlag(this)) {
                Utils.setInterFlag(this, false);
                super.getOnBackPressedDispatcher().onBackPressed();
            } else showSplashAd(this, shown -> {
                super.getOnBackPressedDispatcher().onBackPressed();
            },findViewById(R.id.mLayout_zekr_act));
        }
    }

    /**
     * handle click of device keys
     *
     * @param keyCode code of device key
     * @param event   object of action key
     * @return true when the key was handled here, false otherwise
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed and returns false. Volume keys count a tap only when
        // "use_hardware_keys" is on, and return true to mark the key as consumed here; otherwise
        // they fall through to false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (Utils.loadPreferencesBool(ZekrActivity.this, "use_hardware_keys")) {
                    updateCount();
                    return true;
                }
                break;

        }
        return false;
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // The ad type layout follows the AppBrain ad button: it is hidden here and shown again in
        // showAppBrainAdButton.
        mLayout_ad_type.setVisibility(View.GONE);

    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }
}
