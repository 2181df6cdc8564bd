package com.welvanor.salavatzekr.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welvanor.salavatzekr.AdManager.AdMobManager;
import com.welvanor.salavatzekr.AdManager.AppBrainManager;
import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.ImageAdListener;
import com.welvanor.salavatzekr.MyketPayment.PaymentDialog;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.ShowInterstitialListener;
import com.welvanor.salavatzekr.Statistics;
import com.welvanor.salavatzekr.Utils;

/**
 * Base of every screen: the ads (one AdMob banner moved between screens, the AppBrain banner, the
 * interstitial with the image ad as fallback, the rate dialog's banner), the payment dialog, the
 * status bar and the keep-screen-on flag.
 */
public class MyActivity extends AppCompatActivity {
    private static final String TAG = "MyActivity";

    public Ad adObj;
    public AdMobManager adMobManager;
    public AppBrainManager appBrainManager;
    /** One banner for the whole app; each screen moves it into its own container. */
    public static AdView mAdViewBanner;
    public static boolean isBannerLoaded = false;
    /** Set by a screen that waits for the banner; run when the banner has loaded. */
    public Runnable callback;
    public AdView rateBannerAdView;
    public String admobRateId;
    private String admobBannerId;
    private String admobInterId;
    // one interstitial for the whole app, loaded ahead and shown by showSplashAd
    private static InterstitialAd mInterstitialAd;
    private static boolean isInterLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialAdObj();
        initialTokens();
        if (Statistics.IS_GOOGLE_APPBRAIN) appBrainManager = AppBrainManager.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the ad button is offered only to unpaid users while some ad source is on
        if (!new PrefManager(this).isPurchased()
                && (Statistics.IS_GOOGLE_ADMOB || Statistics.IS_GOOGLE_APPBRAIN || Statistics.is_valid_ads))
            showAppBrainAdButton();
        else
            hideAppBrainAdButton();
    }

    /**
     * Clears what a previous start left in this process, before the splash fetches the ad
     * configuration again.
     */
    public void emptyObjects() {
        Statistics.IS_GOOGLE_ADMOB = false;
        Statistics.IS_GOOGLE_APPBRAIN = false;
        Statistics.is_valid_ads = false;
        mAdViewBanner = null;
        isBannerLoaded = false;
        mInterstitialAd = null;
        isInterLoading = false;
        callback = null;
        rateBannerAdView = null;
    }

    public void initialAdObj() {
        adObj = Utils.getAdObj(this);
    }

    /**
     * Ad unit ids from the stored configuration; all stay null without one. The app-open id is
     * read by AdMobManager itself.
     */
    public void initialTokens() {
        if (adObj != null) {
            admobBannerId = adObj.getBanner_id();
            admobInterId = adObj.getInter_id();
            admobRateId = adObj.getRate_id();
        }
    }

    /**
     * Loads the interstitial that showSplashAd shows next.
     */
    public void setupAdmob() {
        if (isInterLoading || mInterstitialAd != null || new PrefManager(this).isPurchased()) return;
        isInterLoading = true;
        InterstitialAd.load(getApplicationContext(), admobInterId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        isInterLoading = false;
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        isInterLoading = false;
                        mInterstitialAd = null;
                        Log.e(TAG, "interstitial failed: " + loadAdError.getMessage());
                    }
                });
    }

    public void checkInterstitialAd() {
        if (mInterstitialAd == null) setupAdmob();
    }

    /**
     * Creates and loads the shared banner once. A failed banner is dropped, so the next screen's
     * onResume asks again.
     */
    public void initialMainActivityBanner() {
        if (mAdViewBanner != null || new PrefManager(this).isPurchased()) return;
        isBannerLoaded = false;
        mAdViewBanner = new AdView(getApplicationContext());
        mAdViewBanner.setAdUnitId(admobBannerId);
        mAdViewBanner.setAdSize(AdSize.BANNER);
        mAdViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                isBannerLoaded = true;
                onLoadedBanner();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "banner failed: " + loadAdError.getMessage());
                isBannerLoaded = false;
                mAdViewBanner = null;
            }
        });
        mAdViewBanner.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Runs the waiting screen's callback. Screens override this to attach the banner too.
     */
    public void onLoadedBanner() {
        if (callback != null) callback.run();
    }

    /**
     * Moves the shared banner from its old screen into the container; it replaces an AppBrain
     * banner shown there meanwhile.
     */
    public void setAdMobBanner(RelativeLayout container) {
        if (mAdViewBanner == null || container == null) return;
        if (mAdViewBanner.getParent() != null) {
            ((ViewGroup) mAdViewBanner.getParent()).removeView(mAdViewBanner);
        }
        container.removeAllViews();
        container.addView(mAdViewBanner, centeredParams());
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an AppBrain banner until (unless) the AdMob banner takes the container.
     */
    public void setAppBrainBanner(RelativeLayout container) {
        if (container == null || container.getChildCount() > 0) return;
        if (appBrainManager == null) appBrainManager = AppBrainManager.getInstance(this);
        container.addView(appBrainManager.createBanner(this), centeredParams());
        container.setVisibility(View.VISIBLE);
    }

    private RelativeLayout.LayoutParams centeredParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * Shows a full-screen ad and then calls the listener with whether one was shown. With both
     * networks on, PATurn alternates which interstitial is tried first; the image ad is the last
     * resort. Paid users get no ad, only the listener.
     */
    public void showSplashAd(Activity activity, ShowInterstitialListener listener, View view) {
        if (new PrefManager(activity).isPurchased()) {
            listener.onShowInterResult(false);
            return;
        }
        boolean appBrainTurn = Utils.getPATurn(activity);
        if (!appBrainTurn && showAdMobInterstitial(activity, listener)) return;
        if (showAppBrainInterstitial(activity, listener)) return;
        if (appBrainTurn && showAdMobInterstitial(activity, listener)) return;

        if (Statistics.is_valid_ads && view instanceof ViewGroup) {
            boolean[] shown = {false};
            // ImageAdsManager dismisses the progress once the image is ready
            Utils.showProgressBar(activity, false);
            ImageAdsManager.getInstance(activity).displayImageAd(activity, (ViewGroup) view, new ImageAdListener() {
                @Override
                public void onShowAd(boolean show) {
                    shown[0] = true;
                    Utils.setInterFlag(activity, true);
                }

                @Override
                public void onCloseAd(boolean close) {
                    Utils.dismissProgress(activity);
                    listener.onShowInterResult(shown[0]);
                }
            });
            return;
        }
        listener.onShowInterResult(false);
    }

    private boolean showAdMobInterstitial(Activity activity, ShowInterstitialListener listener) {
        if (!Statistics.IS_GOOGLE_ADMOB || mInterstitialAd == null) return false;
        InterstitialAd interstitialAd = mInterstitialAd;
        mInterstitialAd = null;
        Utils.setPATurn(activity, true);
        Utils.showProgressBar(activity, false);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Utils.dismissProgress(activity);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                onFullScreenAdClosed(activity, listener, true);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onFullScreenAdClosed(activity, listener, false);
            }
        });
        interstitialAd.show(activity);
        return true;
    }

    private boolean showAppBrainInterstitial(Activity activity, ShowInterstitialListener listener) {
        if (!Statistics.IS_GOOGLE_APPBRAIN || appBrainManager == null) return false;
        if (!appBrainManager.showInterstitial(activity, () -> onFullScreenAdClosed(activity, listener, true)))
            return false;
        Utils.setPATurn(activity, false);
        return true;
    }

    private void onFullScreenAdClosed(Activity activity, ShowInterstitialListener listener, boolean shown) {
        Utils.dismissProgress(activity);
        if (shown) Utils.setInterFlag(activity, true);
        checkInterstitialAd();
        listener.onShowInterResult(shown);
    }

    public void showPaymentDialog(Activity activity) {
        if (new PrefManager(activity).isPurchased() || activity.isFinishing()) return;
        if (PaymentDialog.dialog != null && PaymentDialog.dialog.isShowing()) return;
        new PaymentDialog(activity).show();
    }

    public void hidePaymentDialog(Activity activity) {
        // only the dialog this screen opened
        if (PaymentDialog.dialog != null && PaymentDialog.dialog.isShowing() && PaymentDialog.context == activity) {
            PaymentDialog.dialog.dismiss();
        }
    }

    /**
     * Loads the rate dialog's banner ahead, so the dialog can show it at once.
     */
    public void initialRateDlgAd() {
        if (rateBannerAdView != null || new PrefManager(this).isPurchased() || !Statistics.IS_GOOGLE_ADMOB)
            return;
        rateBannerAdView = new AdView(this);
        rateBannerAdView.setAdUnitId(admobRateId);
        rateBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        rateBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // the dialog then loads its own
                rateBannerAdView = null;
            }
        });
        rateBannerAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The app is published on Myket, so its privacy link is the one shown; "" without one.
     */
    public String getPrivacyUrl() {
        Ad ad = Utils.getAdObj(this);
        if (ad == null || ad.getPrivacy_myket() == null) return "";
        return ad.getPrivacy_myket();
    }

    /**
     * The screen's layout (and its theme image) is drawn under a transparent status bar, and under
     * the navigation bar where there is one; padding keeps the content clear of both.
     */
    public void changeStatusBarTheme(RelativeLayout layout) {
        Utils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int bottom = layout.getPaddingBottom();
        if (Utils.hasNavigationBar(getResources())) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            bottom = systemBarHeight("navigation_bar_height");
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
        layout.setPadding(layout.getPaddingLeft(), systemBarHeight("status_bar_height"), layout.getPaddingRight(), bottom);
    }

    private int systemBarHeight(String name) {
        int id = getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void changeDisplayScreen() {
        Utils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                Utils.loadPreferencesBool(this, "keep_display_on"));
    }

    /**
     * The screen's ad button (mLayout_ad, which can also show the AppBrain interstitial), where the
     * screen has one. Screens hide or show their ad-type row with it.
     */
    public void hideAppBrainAdButton() {
        View button = findViewById(R.id.mLayout_ad);
        if (button != null) button.setVisibility(View.GONE);
    }

    public void showAppBrainAdButton() {
        View button = findViewById(R.id.mLayout_ad);
        if (button != null) button.setVisibility(View.VISIBLE);
    }
}
