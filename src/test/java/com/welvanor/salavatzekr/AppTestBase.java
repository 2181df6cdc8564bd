package com.welvanor.salavatzekr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Parcel;

import com.welvanor.salavatzekr.Activities.HomeActivity;
import com.welvanor.salavatzekr.Activities.MyActivity;
import com.welvanor.salavatzekr.Activities.SettingActivity;
import com.welvanor.salavatzekr.Activities.SplashActivity;
import com.welvanor.salavatzekr.Activities.ZekrListActivity;
import com.welvanor.salavatzekr.AdManager.AdMobManager;
import com.welvanor.salavatzekr.AdManager.AppBrainManager;
import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.DirectPayment.PaymentManager;
import com.welvanor.salavatzekr.MyketPayment.MyketPaymentManager;
import com.welvanor.salavatzekr.MyketPayment.PaymentDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.StandInServer;

/**
 * Starts the app as the launcher would: the package signed with the stand-in's certificate, the
 * process state a previous test left behind cleared, and the stand-in server on when a test asks.
 */
public abstract class AppTestBase {
    protected Application app;
    protected StandInServer server;
    protected Path data;
    /** The home screen's controller from the last {@link #startApp()}, to pause and return to it. */
    protected ActivityController<HomeActivity> homeController;
    /** Data sources the app's media players were given, in order; see {@link #asset}. */
    protected final List<DataSource> played = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (Class<?> c : new Class<?>[]{DBAdapter.class, AdMobManager.class, AppBrainManager.class, ImageAdsManager.class}) {
            setStatic(c, "mInstance", null);
        }
        setStatic(MyketPaymentManager.class, "instance", null);
        setStatic(PaymentManager.class, "instance", null);
        setStatic(PaymentDialog.class, "dialog", null);
        setStatic(ZekrListActivity.class, "zekrListActivity", null);
        setStatic(MyActivity.class, "mAdViewBanner", null);
        setStatic(MyActivity.class, "isBannerLoaded", false);
        setStatic(MyActivity.class, "mInterstitialAd", null);
        setStatic(MyActivity.class, "isInterLoading", false);
        setStatic(PlayAudioManager.class, "mediaPlayer", null);
        setStatic(com.google.android.ump.UserMessagingPlatform.class, "consentInformation", null);
        AdMobManager.appOpenLoaded = false;
        ImageAdsManager.AD_STATE = false;
        SettingActivity.isLangChanged = false;
        Statistics.IS_GOOGLE_ADMOB = false;
        Statistics.IS_GOOGLE_APPBRAIN = false;
        Statistics.is_valid_ads = false;
        Statistics.isPaid = false;
        Statistics.isShownPurchaseDlg = false;
        // a phone creates the manifest's providers when the process starts; Robolectric does not
        setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(PicassoProvider.class);

        // an installed APK carries its signing certificate; the app reads its fingerprint
        KeyStore trust = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/standin-trust.p12")) {
            trust.load(in, "standin".toCharArray());
        }
        byte[] cert = trust.getCertificate(trust.aliases().nextElement()).getEncoded();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};

        // an asset's player is known by the asset's place in the package
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /** The data source of assets/songs/&lt;soundId&gt;.mp3 as a player sees it. */
    protected DataSource asset(String soundId) throws IOException {
        return DataSource.toDataSource("asset@" + app.getAssets().openFd("songs/" + soundId + ".mp3").getStartOffset());
    }

    /** Full-screen ads shown so far: each one opens with the progress dialog. */
    protected static int adsShown() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.findViewById(R.id.txtLoading_progress_dlg) != null) n++;
        return n;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts the stand-in server on a fresh data folder; write its files with {@link #serve}. */
    protected void startServer() throws Exception {
        data = Files.createTempDirectory("standin");
        // the ports are fixed: wait while another run holds them
        for (int i = 0; server == null; i++) {
            try {
                server = StandInServer.start(data);
            } catch (BindException e) {
                if (i == 120) throw e;
                Thread.sleep(1000);
            }
        }
    }

    /** Starts the stand-in server with the example ad configuration (AdMob on, an ad every 20 taps). */
    protected void startServerWithAds() throws Exception {
        startServer();
        serveAds(ad -> {
        });
    }

    protected void serve(String file, String content) throws Exception {
        Files.createDirectories(data.resolve(file).getParent());
        Files.write(data.resolve(file), content.getBytes("UTF-8"));
    }

    /** Serves the example ad configuration of stubs/server/data, with the test's changes, and its images. */
    protected void serveAds(Consumer<JsonObject> change) throws Exception {
        JsonObject ad = JsonParser.parseString(Files.readString(Path.of("stubs/server/data/ad.json"))).getAsJsonObject();
        change.accept(ad);
        serve("ad.json", ad.toString());
        Files.createDirectories(data.resolve("images"));
        Files.copy(Path.of("stubs/server/data/images/ad1.png"), data.resolve("images/ad1.png"));
    }

    /** Launches the splash and follows it to the home screen. */
    protected HomeActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        homeController = Robolectric.buildActivity(HomeActivity.class, next).setup();
        return homeController.get();
    }

    /**
     * Lets time pass on the main thread until the activity starts another one. The intent comes
     * back through a parcel, as a device delivers it: its extras are copies, not the sender's objects.
     */
    protected Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        Parcel parcel = Parcel.obtain();
        next[0].writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return delivered;
    }

    /** Runs the main looper, moving its clock, while the network answers on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
