/*
 * Drives the counter screen and checks tapping, the stored count, the sound and vibration
 * switches, targets, reset, the 99999 ceiling, zekr playback, volume keys, the premium button and
 * where ads appear. Each test starts the app, clicks an entry on home, and builds the counter from
 * the intent home last queued, because Robolectric queues started activities rather than launching
 * them. The counter's controller is kept so a test can recreate the screen and see what survives.
 * Counts are checked twice: in the counter's text and in today's database row, keyed by the
 * weekday number in day. Delayed work such as sounds and ads runs only when the main looper is
 * idled or waited on.
 */
package com.welvanor.salavatzekr.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvanor.salavatzekr.AppTestBase;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.MyketPayment.PaymentDialog;
import com.welvanor.salavatzekr.PlayAudioManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ZekrActivityTest extends AppTestBase {
    // today's built-in zekr has the day of the week as id and dayId, and "d<day>" as sound
    private final int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * Set by openToday and reused by openFromHome, so later clicks and lifecycle calls reach the
     * same home instance.
     */
    private HomeActivity home;
    /**
     * Controller of the most recently built counter; recreate() on it destroys the screen and
     * builds a new instance to check which state persists.
     */
    private ActivityController<ZekrActivity> counter;

    /** Home, today's zekr, the ad gate, the counter. */
    private ZekrActivity openToday() {
        home = startApp();
        return openFromHome(R.id.mLayout_today);
    }

    /**
     * The click only queues the start intent; setup() then takes the counter built from it through
     * create, start and resume.
     */
    private ZekrActivity openFromHome(int view) {
        home.findViewById(view).performClick();
        counter = Robolectric.buildActivity(ZekrActivity.class, nextStarted(home)).setup();
        return counter.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(Activity a, int times) {
        for (int i = 0; i < times; i++) a.findViewById(R.id.mLayout_counter).performClick();
    }

    /**
     * Opens the target dialog, types the value and presses apply; the dialog is returned so a
     * caller can check whether it stayed open after an invalid value.
     */
    private static Dialog setTarget(Activity a, String value) {
        a.findViewById(R.id.layout_target).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtCountOfZekr)).setText(value);
        d.findViewById(R.id.layoutApplyCount).performClick();
        return d;
    }

    /**
     * Reads the count straight from today's row, so the database and the screen can be checked
     * separately.
     */
    private int stored() {
        return DBAdapter.getInstance(app).getLastZekr(day).getCount();
    }

    /**
     * Gives the drawable resource id the ImageView was created from, so switch states compare
     * against R.drawable ids.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, such as a click
     * sound posted after a tap.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tapCountsAndTheNextVisitShowsTheCount() {
        ZekrActivity z = openToday();
        assertEquals("0", text(z, R.id.mCounter_text));
        tap(z, 3);
        assertEquals("3", text(z, R.id.mCounter_text));
        assertEquals(3, stored());

        // Back finishes the counter; home is then walked through the lifecycle of returning to the
        // foreground before today's entry is clicked again, and the new counter must start at the
        // stored 3.
        z.findViewById(R.id.mLayout_back).performClick();
        assertTrue(z.isFinishing());
        homeController.pause().stop().restart().start().resume();
        assertEquals("3", text(openFromHome(R.id.mLayout_today), R.id.mCounter_text));
    }

    @Test
    public void soundAndVibrationSwitchesPersistAndGateTheTapFeedback() throws Exception {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        ZekrActivity z = openToday();
        // On a fresh install both switches are off, so a tap plays nothing even after 200 ms and
        // vibrates for 0 ms.
        assertEquals(R.drawable.btn_soff, icon(z, R.id.mSound_icon));
        assertEquals(R.drawable.btn_voff, icon(z, R.id.mVibration_icon));
        tap(z, 1);
        idle(200);
        assertTrue(played.isEmpty());
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        // Both switches are turned on and the counter is recreated, so the icons prove the states
        // were kept; a tap then vibrates 120 ms at once, while the click is recorded only once the
        // looper has idled.
        z.findViewById(R.id.mLayout_sound).performClick();
        z.findViewById(R.id.mLayout_vibration).performClick();
        z = counter.recreate().get();
        assertEquals(R.drawable.btn_son, icon(z, R.id.mSound_icon));
        assertEquals(R.drawable.btn_von, icon(z, R.id.mVibration_icon));
        tap(z, 1);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        idle(100);
        assertEquals(Collections.singletonList(asset("sound_click")), played);

        // A second press of each switch turns it back off and swaps the icons back.
        z.findViewById(R.id.mLayout_sound).performClick();
        z.findViewById(R.id.mLayout_vibration).performClick();
        assertEquals(R.drawable.btn_soff, icon(z, R.id.mSound_icon));
        assertEquals(R.drawable.btn_voff, icon(z, R.id.mVibration_icon));
    }

    @Test
    public void targetCountsDownAcrossARestartAndTheFinishDialogClosesAfterAnAd() throws Exception {
        startServerWithAds();
        ZekrActivity z = openToday();
        tap(z, 2);
        // A target of 3 set after 2 taps replaces the shown count with the 3 taps left; one tap
        // leaves 2, and the recreated screen still shows both the target label and that 2.
        setTarget(z, "3");
        assertEquals(z.getString(R.string.target) + 3, text(z, R.id.txtTarget));
        assertEquals("3", text(z, R.id.mCounter_text));
        tap(z, 1);

        z = counter.recreate().get();
        assertEquals(z.getString(R.string.target) + 3, text(z, R.id.txtTarget));
        assertEquals("2", text(z, R.id.mCounter_text));
        // Two more taps reach 0, which stores 0 for today's zekr and brings up the finish dialog.
        tap(z, 2);
        assertEquals("0", text(z, R.id.mCounter_text));
        assertEquals(0, stored());

        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(z.getString(R.string.exit_target_dialog_desc), ((TextView) done.findViewById(R.id.mText_desc)).getText().toString());
        // Applying the finish dialog shows one ad before the counter finishes, so the test waits
        // for the finish instead of checking it right away.
        int ads = adsShown();
        done.findViewById(R.id.layoutApplyCount).performClick();
        waitUntil(z::isFinishing);
        assertEquals(ads + 1, adsShown());

        // the target is over: the next visit counts freely
        homeController.pause().stop().restart().start().resume();
        z = openFromHome(R.id.mLayout_today);
        // The label falls back to the plain title instead of the target text plus a number.
        assertEquals(z.getString(R.string.title_target), text(z, R.id.txtTarget));
        tap(z, 1);
        assertEquals("1", text(z, R.id.mCounter_text));
    }

    @Test
    public void targetDialogAsksForANumberAndALeadingZeroTurnsTheTargetOff() {
        ZekrActivity z = openToday();
        tap(z, 4);
        // An empty value shows the enter_target toast and leaves the dialog open and the count of
        // 4 untouched.
        Dialog d = setTarget(z, "");
        assertEquals(z.getString(R.string.enter_target), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals("4", text(z, R.id.mCounter_text));
        EditText number = d.findViewById(R.id.edtCountOfZekr);
        number.setText("5");
        // The keyboard's done action applies the value like the apply button: the dialog closes
        // and the counter shows the 5 taps left.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(d.isShowing());
        assertEquals("5", text(z, R.id.mCounter_text));

        // A value starting with 0 clears the target instead of setting 12: the title returns, the
        // counter shows 0, and the next tap counts up to 1 rather than down.
        setTarget(z, "012");
        assertEquals(z.getString(R.string.title_target), text(z, R.id.txtTarget));
        assertEquals("0", text(z, R.id.mCounter_text));
        tap(z, 1);
        assertEquals("1", text(z, R.id.mCounter_text));
    }

    @Test
    public void countingStopsAt99999() {
        // The row is set to 99998 before the screen opens, so the first tap reaches 99999 and the
        // second is dropped, both on screen and in storage.
        DBAdapter.getInstance(app).updateCounter(day, 99998);
        ZekrActivity z = openToday();
        tap(z, 2);
        assertEquals("99999", text(z, R.id.mCounter_text));
        assertEquals(99999, stored());
    }

    @Test
    public void resetAsksFirstThenClearsCountAndTargetAfterAnAd() throws Exception {
        startServerWithAds();
        ZekrActivity z = openToday();
        tap(z, 2);
        setTarget(z, "5");
        tap(z, 1);
        // After 2 taps, a target of 5 and one more tap the counter shows 4 left; cancelling the
        // reset question keeps it.
        z.findViewById(R.id.mLayout_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCancelCount).performClick();
        assertEquals("4", text(z, R.id.mCounter_text));

        z.findViewById(R.id.mLayout_reset).performClick();
        int ads = adsShown();
        // Confirming shows an ad before the count clears, so the test waits until the text reads
        // 0, then checks the ad count, the title label and the stored 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutApplyCount).performClick();
        waitUntil(() -> "0".equals(text(z, R.id.mCounter_text)));
        assertEquals(ads + 1, adsShown());
        assertEquals(z.getString(R.string.title_target), text(z, R.id.txtTarget));
        assertEquals(0, stored());

        // nothing to reset at 0; then taps count up again
        Dialog last = ShadowDialog.getLatestDialog();
        z.findViewById(R.id.mLayout_reset).performClick();
        // At 0 a reset press opens no question, proven by the latest dialog still being the same
        // instance.
        assertSame(last, ShadowDialog.getLatestDialog());
        tap(z, 1);
        assertEquals("1", text(z, R.id.mCounter_text));
    }

    @Test
    public void playIconPlaysTheZekrSoundAndIsHiddenForTheFreeCounter() throws Exception {
        ZekrActivity z = openToday();
        // The play area sounds the asset named d plus the weekday, d3 on a Tuesday, and leaves the
        // player reporting that media is playing.
        z.findViewById(R.id.mLayout_play).performClick();
        assertEquals(Collections.singletonList(asset("d" + day)), played);
        assertTrue(PlayAudioManager.isMediaPlaying());
        // a tap's click starts while the zekr plays (each lasts 1 s); the zekr's end leaves the click playing
        z.findViewById(R.id.mLayout_sound).performClick();
        // Time trace: the zekr runs from 0 to 1000 ms and the click starts near 500 ms and runs to
        // about 1500 ms, so at 1200 ms the zekr is over yet something still plays.
        idle(500);
        tap(z, 1);
        idle(700);
        assertTrue(PlayAudioManager.isMediaPlaying());
        z.findViewById(R.id.mLayout_back).performClick();
        // Back stops whatever is still playing.
        assertFalse(PlayAudioManager.isMediaPlaying());

        // "start" the first time: the free counter from the first-use dialog
        home.findViewById(R.id.mLayout_start).performClick();
        // Cancelling the first-use dialog is the path that opens the free counter; it has no zekr
        // sound, so its play icon is invisible.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutCancelCount).performClick();
        ZekrActivity free = Robolectric.buildActivity(ZekrActivity.class, nextStarted(home)).setup().get();
        assertEquals(View.INVISIBLE, free.findViewById(R.id.mPlay_icon).getVisibility());
    }

    @Test
    public void volumeKeysCountOnlyWithHardwareKeysOn() {
        ZekrActivity z = openToday();
        z.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Without the preference the volume key press is not counted.
        assertEquals("0", text(z, R.id.mCounter_text));
        Utils.savePreferencesBool(app, "use_hardware_keys", true); // the settings switch
        // The preference is read on each key press, so setting it on an open screen takes effect;
        // both keys report handled and each adds one.
        assertTrue(z.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(z.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("2", text(z, R.id.mCounter_text));
    }

    @Test
    public void premiumButtonOpensThePaymentDialog() {
        ZekrActivity z = openToday();
        // Home shows the payment dialog when it starts, so it is closed first to prove that the
        // premium button on the counter reopens the same static dialog, now bound to the counter.
        PaymentDialog.dialog.findViewById(R.id.ic_close).performClick(); // home's offer
        assertFalse(PaymentDialog.dialog.isShowing());
        assertEquals(View.VISIBLE, z.findViewById(R.id.btn_prem).getVisibility());
        z.findViewById(R.id.btn_prem).performClick();
        assertTrue(PaymentDialog.dialog.isShowing());
        assertSame(z, PaymentDialog.context);
    }

    @Test
    public void adEveryNumSalavatTapsThenTheOffer() throws Exception {
        startServerWithAds();
        String ad = new String(Files.readAllBytes(Paths.get("stubs/server/data/ad.json")), "UTF-8");
        // The ad configuration is rewritten as raw text with a regex, so it depends on the key and
        // spacing as written in the stub file; it sets num_salavat to 3.
        serve("ad.json", ad.replaceFirst("\"num_salavat\": \"\\d+\"", "\"num_salavat\": \"3\""));
        ZekrActivity z = openToday();
        PaymentDialog.dialog.findViewById(R.id.ic_close).performClick();
        int ads = adsShown();
        for (int taps = 1; taps <= 6; taps++) {
            tap(z, 1);
            idle(100);
            // Ads follow integer division: taps 1 and 2 add none, taps 3 to 5 add one, tap 6 adds
            // a second; the offer shows from the third tap on.
            assertEquals("tap " + taps, ads + taps / 3, adsShown());
            assertEquals(taps >= 3, PaymentDialog.dialog.isShowing());
        }
        assertSame(z, PaymentDialog.context);
    }

    @Test
    public void backReturnsWithAnAdUnlessOneWasJustShown() throws Exception {
        startServerWithAds();
        ZekrActivity z = openToday(); // the gate has just shown an ad
        Intent sameZekr = z.getIntent();
        int ads = adsShown();
        z.findViewById(R.id.mLayout_back).performClick();
        assertTrue(z.isFinishing());
        // Right after the gate's ad, back finishes without showing another.
        assertEquals(ads, adsShown());

        // reached again with no ad at its gate: back shows one first
        ZekrActivity again = Robolectric.buildActivity(ZekrActivity.class, sameZekr).setup().get();
        again.findViewById(R.id.mLayout_back).performClick();
        waitUntil(again::isFinishing);
        assertEquals(ads + 1, adsShown());
    }
}
