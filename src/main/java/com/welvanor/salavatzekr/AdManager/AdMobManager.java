package com.welvanor.salavatzekr.AdManager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.Utils;

import java.lang.ref.WeakReference;

/**
 * Singleton that holds the AdMob app-open ad of the start. SplashActivity fetches it, waits for it
 * through the ready listener while its own timeout runs, and shows it once.
 */
public class AdMobManager {
    private static final String TAG = "AdMobManager";
    private static AdMobManager mInstance;
    /**
     * True while a fetched app-open ad waits to be shown. SplashActivity clears it when its timeout
     * wins, so a late ready callback then shows nothing.
     */
    public static boolean appOpenLoaded = false;
    private final Context mContext;
    private AppOpenAd appOpenAd;
    private boolean isLoading;
    private Runnable onReadyListener;
    // the activity that fetched the ad is the one it is shown on
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public interface IAppOpenListener {
        void onShowAdState(boolean isDisplayed);

        void onShowFullScreen();
    }

    public static AdMobManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdMobManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private AdMobManager(Context context) {
        mContext = context;
    }

    /**
     * The unit id comes from the stored ad configuration. Nothing is requested while a load runs or
     * a loaded ad still waits.
     */
    public void fetchAppOpenAd(Context context) {
        if (context instanceof Activity) mActivity = new WeakReference<>((Activity) context);
        if (isLoading || (appOpenLoaded && appOpenAd != null)) return;

        Ad ad = Utils.getAdObj(mContext);
        isLoading = true;
        AppOpenAd.load(mContext, ad != null ? ad.getAppOpenId() : null, new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd loadedAd) {
                        isLoading = false;
                        appOpenAd = loadedAd;
                        appOpenLoaded = true;
                        notifyReady();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No ready call: the caller's timeout goes on without the ad.
                        isLoading = false;
                        appOpenAd = null;
                        appOpenLoaded = false;
                        Log.e(TAG, "appOpen failed: " + loadAdError.getMessage());
                    }
                });
    }

    /**
     * Called once, when the app-open ad is ready, or at once if it already is.
     */
    public void setOnReadyListener(Runnable listener) {
        onReadyListener = listener;
        if (appOpenLoaded && appOpenAd != null) notifyReady();
    }

    private void notifyReady() {
        Runnable listener = onReadyListener;
        onReadyListener = null;
        if (listener != null) listener.run();
    }

    /**
     * onShowFullScreen when the ad covers the screen, then onShowAdState(true) once it is closed;
     * onShowAdState(false) when there is no ad to show or it fails to show.
     */
    public void showAppOpenAd(IAppOpenListener listener) {
        Activity activity = mActivity.get();
        if (!appOpenLoaded || appOpenAd == null || activity == null || activity.isFinishing()) {
            listener.onShowAdState(false);
            return;
        }
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        appOpenLoaded = false;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onShowFullScreen();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onShowAdState(true);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                listener.onShowAdState(false);
            }
        });
        ad.show(activity);
    }
}
