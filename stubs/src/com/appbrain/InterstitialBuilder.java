// Stand-in for the AppBrain SDK's InterstitialBuilder: show() always has an ad, which reports done
// (closed) on the main looper at once.
package com.appbrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialBuilder {
    private Runnable onDoneCallback;

    private InterstitialBuilder() {
    }

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDoneCallback) {
        this.onDoneCallback = onDoneCallback;
        return this;
    }

    public boolean show(Context context) {
        if (onDoneCallback != null) new Handler(Looper.getMainLooper()).post(onDoneCallback);
        return true;
    }
}
