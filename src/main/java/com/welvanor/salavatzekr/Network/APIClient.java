package com.welvanor.salavatzekr.Network;

import android.os.Handler;
import android.os.Looper;

import com.welvanor.salavatzekr.Statistics;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the ad server and the payment server (one OkHttp client shared). Callbacks
 * are posted to the main looper, also where Retrofit does not pick its Android mode.
 */
public class APIClient {

    // every ad request passes an absolute @Url, so this base is only formal
    private static final String AD_BASE_URL = "http://localhost/";

    private static OkHttpClient okHttpClient;

    public static Retrofit getClient() {
        return build(AD_BASE_URL);
    }

    public static Retrofit getPayClient() {
        return build(Statistics.key_payment_url);
    }

    private static Retrofit build(String baseUrl) {
        if (okHttpClient == null)
            okHttpClient = new OkHttpClient();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainExecutor = mainHandler::post;
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainExecutor)
                .build();
    }
}
