package com.welvanor.salavatzekr.AdManager;

import android.app.Activity;
import android.content.Context;

import com.appbrain.AppBrainBanner;
import com.appbrain.InterstitialBuilder;

/**
 * Singleton for the AppBrain ads: a banner per screen and one interstitial builder shared by all
 * screens.
 */
public class AppBrainManager {
    private static AppBrainManager mInstance;
    private final InterstitialBuilder interstitialBuilder;
    // run once when the interstitial shown last is closed
    private Runnable onClosed;

    public static AppBrainManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AppBrainManager();
        }
        return mInstance;
    }

    private AppBrainManager() {
        interstitialBuilder = InterstitialBuilder.create().setOnDoneCallback(() -> {
            Runnable closed = onClosed;
            onClosed = null;
            if (closed != null) closed.run();
        });
    }

    public AppBrainBanner createBanner(Context context) {
        return new AppBrainBanner(context);
    }

    /**
     * Returns false when AppBrain has no interstitial; onClosed then never runs.
     */
    public boolean showInterstitial(Activity activity, Runnable onClosed) {
        this.onClosed = onClosed;
        if (interstitialBuilder.show(activity)) return true;
        this.onClosed = null;
        return false;
    }
}
