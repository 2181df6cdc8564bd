/*
 * Runs the app against a local server whose ad configuration each test edits through serveAds,
 * then checks how that configuration is fetched, stored and used. The tests cover the splash start
 * with and without an app-open ad, answers that fail or can't be decoded, one banner view moved
 * from screen to screen, the AppBrain path, image ads with view and click reports, and the gates
 * on theme presses, today's zekr, counter taps, reset and back. Ad state is read through Utils,
 * such as the inter flag, the inter index and splash_ad_count. Image ads are found as the last
 * child added to a screen's root layout, with the close button searched from the end.
 */
package com.welvanor.salavatzekr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.welvanor.salavatzekr.Activities.HomeActivity;
import com.welvanor.salavatzekr.Activities.MyActivity;
import com.welvanor.salavatzekr.Activities.SettingActivity;
import com.welvanor.salavatzekr.Activities.SplashActivity;
import com.welvanor.salavatzekr.Activities.ZekrActivity;
import com.welvanor.salavatzekr.Activities.ZekrListActivity;
import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.MyketPayment.PaymentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    @Test
    public void startStoresDecodedConfigurationAndShowsAppOpenOnce() throws Exception {
        startServer();
        // Before splash starts, cir is turned off and num_salavat in meta is set to 3.
        serveAds(ad -> {
            ad.addProperty("cir", false);
            ad.getAsJsonObject("meta").addProperty("num_salavat", "3");
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);

        // The decoded configuration is stored and read back as an Ad with the served ids.
        Ad ad = Utils.getAdObj(app);
        assertEquals("standin-banner", ad.getBanner_id());
        assertEquals("standin-app-open", ad.getAppOpenId());
        assertEquals("https://example.com/privacy", ad.getPrivacy_myket());
        // The fetch carries the package name both in the query string and in a package header.
        assertEquals(app.getPackageName(), server.requests("/v4/ads?package=" + app.getPackageName()).get(0).header("package"));
        assertTrue(Utils.getInterFlag(app)); // the app-open ad was shown
        // consent, its timeout, the app-open ad and its timeout end in one start of home
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 s of looper time no second start is queued, so home was started exactly once.
        assertNull(shadowOf(splash).getNextStartedActivity());

        Robolectric.buildActivity(HomeActivity.class, next).setup();
        // The num_salavat of 3 from meta is checked once home has been set up.
        assertEquals(3, Utils.getNumSalavat(app));
    }

    @Test
    public void withoutAppOpenAdTheStartGoesOnAtTheTimeout() throws Exception {
        startServer();
        serveAds(ad -> {
            ad.addProperty("cir", false);
            // Without appOpenId the start waits out a timeout of at least 3000 ms of uptime and
            // the inter flag stays false.
            ad.remove("appOpenId");
        });
        long start = SystemClock.uptimeMillis();
        nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertFalse(Utils.getInterFlag(app));
    }

    @Test
    public void badRequestKeepsSplashWhileNoServerOrAnUnreadableAnswerGoesOnWithoutConfiguration() throws Exception {
        // With no server running the app still reaches home and no configuration is stored.
        startApp();
        assertNull(Utils.getAdObj(app));

        startServer();
        // A status_code of 400 makes splash show the error snackbar and stay put, even after 10 s.
        serve("ad.json", "{\"status_code\":400}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> splash.findViewById(R.id.snackbar_text) != null);
        assertEquals(splash.getString(R.string.error), ((TextView) splash.findViewById(R.id.snackbar_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // an answer with a field that can't be decoded is not stored, and the start goes on
        serveAds(ad -> ad.addProperty("inter_id", "A"));
        assertNotNull(nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertNull(Utils.getAdObj(app));
    }

    @Test
    public void oneBannerMovesIntoEachScreenAndTheRateDialog() throws Exception {
        startServer();
        serveAds(ad -> ad.addProperty("cir", false));
        HomeActivity home = startApp();
        // MyActivity holds the banner in a static field, so each screen reuses that one AdView.
        AdView banner = MyActivity.mAdViewBanner;
        assertNotNull(banner);
        assertSame(banner, adView(home).getChildAt(0));

        home.findViewById(R.id.mLayout_choose_zekr).performClick();
        assertSame(banner, adView(open(home, ZekrListActivity.class)).getChildAt(0));
        // Opening another screen moves the banner there, leaving home's container empty.
        assertEquals(0, adView(home).getChildCount());
        home.findViewById(R.id.mLayout_setting).performClick();
        assertSame(banner, adView(open(home, SettingActivity.class)).getChildAt(0));
        home.findViewById(R.id.mLayout_today).performClick(); // after the interstitial
        assertSame(banner, adView(open(home, ZekrActivity.class)).getChildAt(0));

        fifthThemePressShowsAd(home); // the interstitial

        home.onBackPressed(); // leaving twice makes the next start's back the rate dialog
        home.onBackPressed();
        home = startApp();
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rate dialog hosts an AdView of its own in adView_rate.
        assertTrue(((ViewGroup) rate.findViewById(R.id.adView_rate)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void appBrainBannerAndInterstitialWhenEnabled() throws Exception {
        startServer();
        serveAds(ad -> {
            ad.addProperty("google_admob", false);
            ad.addProperty("google_apbrain", true);
            ad.addProperty("cir", false);
        });
        HomeActivity home = startApp();
        // With google_admob off and google_apbrain on, home's banner container holds an
        // AppBrainBanner.
        assertTrue(adView(home).getChildAt(0) instanceof AppBrainBanner);
        fifthThemePressShowsAd(home); // the AppBrain interstitial
    }

    @Test
    public void imageAdShowsReportsViewAndClickAndAdvances() throws Exception {
        startServer();
        serveAds(ad -> {
            ad.addProperty("google_admob", false);
            // The first image item is copied into a second with its own view, click and action
            // addresses, so the two items take turns.
            JsonObject first = ad.getAsJsonObject("ads").getAsJsonArray("Items").get(0).getAsJsonObject();
            JsonObject second = first.deepCopy();
            first.addProperty("action", "https://example.com/1");
            second.addProperty("view", "https://localhost:8443/view/2");
            second.addProperty("click", "https://localhost:8443/click/2");
            second.addProperty("action", "https://example.com/2");
            ad.getAsJsonObject("ads").getAsJsonArray("Items").add(second);
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageButton close = imageAd(splash, R.id.layout_splash_act);
        // The starting index is random, so the view report expected is the one numbered index + 1.
        int index = Utils.getInterIndex(app); // picked at random
        waitUntil(() -> server.requests("/view/" + (index + 1)).size() == 1);
        assertNull(shadowOf(splash).getNextStartedActivity()); // waits for the close
        close.performClick();
        HomeActivity home = open(splash, HomeActivity.class);
        // With two items the next index is (index + 1) % 2: 1 after 0, 0 after 1.
        int next = (index + 1) % 2;
        assertEquals(next, Utils.getInterIndex(app));

        home.findViewById(R.id.mLayout_today).performClick();
        imageAd(home, R.id.mLayout_home_act);
        waitUntil(() -> server.requests("/view/" + (next + 1)).size() == 1);
        ViewGroup root = home.findViewById(R.id.mLayout_home_act);
        ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0).performClick();
        waitUntil(() -> server.requests("/click/" + (next + 1)).size() == 1);
        List<String> started = new ArrayList<>();
        // Drains every queued start, naming each by component or by data so both the counter and
        // the action can be found.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; )
            started.add(i.getComponent() != null ? i.getComponent().getShortClassName() : i.getDataString());
        assertTrue(started.toString(), started.contains(".Activities.ZekrActivity") && started.contains("https://example.com/" + (next + 1)));
        // After the second item the index wraps back to the one first shown.
        assertEquals(index, Utils.getInterIndex(app)); // past the last item: back to the first
    }

    @Test
    public void gatesShowTheAdAndThenGoOn() throws Exception {
        startServer();
        serveAds(ad -> {
            ad.addProperty("google_admob", false);
            ad.getAsJsonObject("meta").addProperty("num_salavat", "3");
        });
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The close button of the splash image ad is pressed, letting the start go on to home.
        imageAd(splash, R.id.layout_splash_act).performClick();
        HomeActivity home = open(splash, HomeActivity.class);
        PaymentDialog.dialog.findViewById(R.id.ic_close).performClick(); // offered at home's start

        // Four presses only count up splash_ad_count; the fifth shows the image ad, and closing it
        // sets the count back to 0.
        for (int i = 0; i < 4; i++) home.findViewById(R.id.mLayout_theme).performClick();
        assertEquals(4, Utils.loadPreferencesInt(app, "splash_ad_count"));
        home.findViewById(R.id.mLayout_theme).performClick();
        imageAd(home, R.id.mLayout_home_act).performClick();
        assertEquals(0, Utils.loadPreferencesInt(app, "splash_ad_count"));

        home.findViewById(R.id.mLayout_today).performClick();
        ImageButton close = imageAd(home, R.id.mLayout_home_act);
        // Today's entry waits behind the image ad: nothing is queued until it is closed.
        assertNull(shadowOf(home).getNextStartedActivity());
        close.performClick();
        ZekrActivity zekr = open(home, ZekrActivity.class);

        // With num_salavat at 3 the third tap shows the ad, and closing it brings up the payment
        // offer bound to the counter.
        for (int i = 0; i < 3; i++) zekr.findViewById(R.id.mLayout_counter).performClick();
        imageAd(zekr, R.id.mLayout_zekr_act).performClick();
        assertTrue(PaymentDialog.dialog.isShowing() && PaymentDialog.context == zekr);

        zekr.findViewById(R.id.mLayout_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutApplyCount).performClick();
        close = imageAd(zekr, R.id.mLayout_zekr_act);
        // Reset's ad appears before the count clears, so 3 still shows until the ad is closed.
        assertEquals("3", ((TextView) zekr.findViewById(R.id.mCounter_text)).getText().toString());
        close.performClick();
        assertEquals("0", ((TextView) zekr.findViewById(R.id.mCounter_text)).getText().toString());

        Utils.setInterFlag(app, false); // as after a way in that showed no ad
        // With the flag off, back shows an ad and the counter finishes only once it is closed.
        zekr.onBackPressed();
        close = imageAd(zekr, R.id.mLayout_zekr_act);
        assertFalse(zekr.isFinishing());
        close.performClick();
        assertTrue(zekr.isFinishing());
        waitUntil(() -> server.requests("/view/").size() >= 6);
        // Six views were reported in all, one each for splash, theme, today, taps, reset and back.
        assertEquals(6, server.requests("/view/").size());
    }

    /** The press count starts over only when the fifth press showed an ad. */
    private static void fifthThemePressShowsAd(HomeActivity home) {
        // The stored count is checked before each press, 0 through 4, and the test then waits for
        // the ad path to set it to 0.
        for (int i = 0; i < 5; i++) {
            assertEquals(i, Utils.loadPreferencesInt(home, "splash_ad_count"));
            home.findViewById(R.id.mLayout_theme).performClick();
        }
        waitUntil(() -> Utils.loadPreferencesInt(home, "splash_ad_count") == 0);
    }

    private static ViewGroup adView(Activity activity) {
        return activity.findViewById(R.id.adView);
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        // Builds and sets up the screen from the intent from last queued.
        return Robolectric.buildActivity(screen, nextStarted(from)).setup().get();
    }

    /** Waits for the image ad over the screen; returns its close button. */
    private static ImageButton imageAd(Activity activity, int root) {
        // AD_STATE is a static flag on ImageAdsManager, polled until the image ad is up.
        waitUntil(() -> ImageAdsManager.AD_STATE);
        ViewGroup layout = activity.findViewById(root);
        // The ad is the root's last child, holding the image as its first child; it must be
        // showing with a drawable loaded.
        ImageView image = (ImageView) ((ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(0);
        assertTrue(image.isShown() && image.getDrawable() != null);
        // Scans back from the last child to the nearest ImageButton, the ad's close button.
        for (int i = layout.getChildCount() - 1; ; i--)
            if (layout.getChildAt(i) instanceof ImageButton) return (ImageButton) layout.getChildAt(i);
    }
}
