/*
 * Drives the home screen under Robolectric: each test starts the app through the base class,
 * presses views by id, and checks texts, preferences, database counts, the next started intent and
 * open dialogs. Dialog and snackbar lookups idle the main looper first, because the screen answers
 * clicks with posted work. Tests that need remote configuration start a local HTTP server on
 * stubs/server/data and override sections of its ad.json before the app starts. The static helpers
 * at the end are shared with the settings tests.
 */
package com.welvanor.salavatzekr.Activities;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvanor.salavatzekr.AppTestBase;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.MyketPayment.PaymentDialog;
import com.welvanor.salavatzekr.PlayAudioManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {
    /**
     * The store details link that the rate button, the update dialog and a high rating are each
     * expected to open.
     */
    private static final String STORE = "myket://details?id=com.welvanor.salavatzekr";

    @Test
    public void dayAndDateFollowTheLanguage() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        String[] lang = {"fa", "ar", "en"};
        // One pattern per language: fa expects Persian digits with a Persian solar month, ar
        // expects Persian digits with a lunar Hijri month, and en expects the exact English
        // Gregorian text.
        String[] date = {"[۰-۹]{2} (فروردين|ارديبهشت|خرداد|تير|مرداد|شهريور|مهر|آبان|آذر|دي|بهمن|اسفند) [۰-۹]{4}",
                "[۰-۹]{1,2} (محرم|صفر|ربيع الاول|ربيع الثاني|جمادي الاولي|جمادي الثانيه|رجب|شعبان|رمضان|شوال|ذوالقعده|ذوالحجه) [۰-۹]{4}",
                new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(now.getTime())};
        // The Gregorian year minus 621 approximates the solar year, HijrahDate gives the lunar
        // one, and English uses the Gregorian year unchanged.
        int[] calendarYear = {year - 621, HijrahDate.now().get(ChronoField.YEAR), year};
        for (int i = 0; i < 3; i++) {
            Utils.savePreferencesStr(app, "current_lang", lang[i]);
            HomeActivity home = startApp();
            assertEquals(now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, new Locale(lang[i])), text(home, R.id.mDay_text));
            String shown = text(home, R.id.mCalender_text);
            assertTrue(shown, shown.matches(date[i]));
            // The last four characters are the year, and Integer.parseInt reads Persian digits
            // because it decodes through Character.digit. A difference of one is allowed because
            // neither calendar's year turns over together with the Gregorian one.
            assertTrue(shown, Math.abs(Integer.parseInt(shown.substring(shown.length() - 4)) - calendarYear[i]) <= 1);
        }
    }

    @Test
    public void newDayResetsYesterdaysCountsOnly() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so yesterday wraps: Sunday
        // gives 7, and Monday (2) gives 1.
        int yesterday = today == Calendar.SUNDAY ? Calendar.SATURDAY : today - 1;
        startApp();
        DBAdapter db = DBAdapter.getInstance(app);
        int yesterdayId = db.getTodayZekr(yesterday).getId(), todayId = db.getTodayZekr(today).getId();
        db.updateCounter(yesterdayId, 33);
        db.updateCounter(todayId, 5);
        // A third row whose count must survive the day change.
        db.updateCounter(8, 7);

        // A second start while the stored day is unchanged must reset nothing.
        startApp();
        assertEquals(33, db.getLastZekr(yesterdayId).getCount());

        // Backdating the stored day id makes the next start see a new day. Only yesterday's zekr
        // drops to 0, today's and the other row keep their counts, and day_id is rewritten to
        // today.
        Utils.savePreferencesInt(app, "day_id", yesterday);
        startApp();
        assertEquals(0, db.getLastZekr(yesterdayId).getCount());
        assertEquals(5, db.getLastZekr(todayId).getCount());
        assertEquals(7, db.getLastZekr(8).getCount());
        assertEquals(today, Utils.loadPreferencesInt(app, "day_id"));
    }

    @Test
    public void themeButtonAppliesASavedThemeThatTheNextStartRestores() {
        HomeActivity home = startApp();
        View background = home.findViewById(R.id.mLayout_home_act);
        ImageView counter = home.findViewById(R.id.mCounter_body), choose = home.findViewById(R.id.mChoose_zekr);
        // Keeps the old drawable objects, so assertNotSame proves that the press replaced each of
        // them.
        Object[] before = {background.getBackground(), counter.getDrawable(), choose.getDrawable()};

        click(home, R.id.mLayout_theme);
        // The theme just applied, read back from the JSON that the press saved under last_theme.
        Theme theme = lastTheme();
        assertNotSame(before[0], background.getBackground());
        assertNotSame(before[1], counter.getDrawable());
        assertNotSame(before[2], choose.getDrawable());
        assertColors(home, theme);

        // A fresh start must restore the same colours from that saved theme.
        assertColors(startApp(), theme);
    }

    @Test
    public void everyFifthThemePressShowsAnAd() throws Exception {
        HomeActivity home = startWithAds();
        // Four presses show no interstitial. The fifth shows one, after which the count saved
        // under splash_ad_count is back at 0.
        for (int i = 0; i < 4; i++) click(home, R.id.mLayout_theme);
        idle();
        assertFalse(Utils.getInterFlag(app));
        click(home, R.id.mLayout_theme);
        idle();
        assertTrue(Utils.getInterFlag(app));
        assertEquals(0, Utils.loadPreferencesInt(app, "splash_ad_count"));
    }

    @Test
    public void todaysZekrOpensTheCounterAfterAnAd() throws Exception {
        HomeActivity home = startWithAds();
        click(home, R.id.mLayout_today);
        // Opening today's zekr shows the interstitial first. The counter built from the started
        // intent must show the same zekr name as the home screen.
        Intent next = nextStarted(home);
        assertTrue(Utils.getInterFlag(app));
        ZekrActivity counter = Robolectric.buildActivity(ZekrActivity.class, next).setup().get();
        assertEquals(text(home, R.id.mZekr_text), text(counter, R.id.mZekr_name));
    }

    @Test
    public void startAsksOnceThenOpensTheLastZekr() {
        HomeActivity home = startApp();
        // On first use the start button asks how to count, and applying a count leads to the list
        // of zekrs.
        click(home, R.id.mLayout_start);
        click(shownAlert(), R.id.layoutApplyCount);
        assertEquals(ZekrListActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Opening today's zekr in the counter makes it the last zekr. After pausing and resuming
        // home, the start button skips the dialog and reopens that zekr directly.
        click(home, R.id.mLayout_today);
        Robolectric.buildActivity(ZekrActivity.class, nextStarted(home)).setup();
        homeController.pause().resume();
        click(home, R.id.mLayout_start);
        assertNull(shownAlert());
        assertEquals(text(home, R.id.mZekr_text), ((Zekr) nextStarted(home).getSerializableExtra("zekr")).getName());
    }

    @Test
    public void firstUseFreeCounterOpensTheEmptyZekr() {
        HomeActivity home = startApp();
        click(home, R.id.mLayout_start);
        // Cancelling picks the free counter: the started zekr has a null name and is the
        // database's empty row.
        click(shownAlert(), R.id.layoutCancelCount);
        Zekr zekr = (Zekr) nextStarted(home).getSerializableExtra("zekr");
        assertNull(zekr.getName());
        assertEquals(DBAdapter.getInstance(app).getEmptyZekr().getId(), zekr.getId());
    }

    @Test
    public void chooseAndSettingsOpenWithTheTheme() {
        HomeActivity home = startApp();
        click(home, R.id.mLayout_theme);
        // A theme is applied first, so both screens can be checked to receive it as the theme
        // extra.
        int theme = lastTheme().getId();

        click(home, R.id.mLayout_choose_zekr);
        Intent list = nextStarted(home);
        assertEquals(ZekrListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(text(home, R.id.mZekr_text), ((Zekr) list.getSerializableExtra("today_zekr")).getName());
        assertEquals(theme, ((Theme) list.getSerializableExtra("theme")).getId());

        click(home, R.id.mLayout_setting);
        Intent settings = nextStarted(home);
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(theme, ((Theme) settings.getSerializableExtra("theme")).getId());
    }

    @Test
    public void playPlaysTodaysZekrSound() {
        // Gives every media source a 1000 ms length, so the shadow media player can prepare and
        // start the sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(startApp(), R.id.mLayout_play);
        assertTrue(PlayAudioManager.isMediaPlaying());
    }

    @Test
    public void rateOpensTheStorePage() {
        HomeActivity home = startApp();
        click(home, R.id.mLayout_rate);
        assertEquals(STORE, nextStarted(home).getDataString());
    }

    @Test
    public void premiumOpensThePaymentDialog() {
        HomeActivity home = startApp();
        // The home screen opens the payment dialog on start. Closing it first makes the assertion
        // prove that the premium button reopened it.
        PaymentDialog.dialog.dismiss();
        click(home, R.id.btn_prem);
        assertTrue(PaymentDialog.dialog.isShowing());
    }

    @Test
    public void adButtonShowsAnAd() throws Exception {
        click(startWithAds(), R.id.mLayout_ad);
        idle();
        assertTrue(Utils.getInterFlag(app));
    }

    @Test
    public void backAsksAgainThenLeavesAndTheNextStartAsksForARating() {
        HomeActivity home = startApp();
        // The first back press only warns through a snackbar.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_app), snackbar(home));
        // Waiting 2100 ms lets the warning's window lapse. Of the next two presses, the first
        // warns again and the second leaves, which sends the user to the launcher and sets
        // rate_count to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(nextStarted(home).hasCategory(Intent.CATEGORY_HOME));
        assertEquals(1, Utils.loadPreferencesInt(app, "rate_count"));

        // With rate_count at 1, the next start's back press shows the rating dialog instead of
        // leaving, and resets rate_count to 0.
        home = startApp();
        home.onBackPressed();
        assertNotNull(shownAlert().findViewById(R.id.ratingbar));
        assertFalse(home.isFinishing());
        assertEquals(0, Utils.loadPreferencesInt(app, "rate_count"));
    }

    @Test
    public void rateDialogStars() {
        Utils.savePreferencesInt(app, "rate_count", 1);
        HomeActivity home = startApp();
        home.onBackPressed();
        AlertDialog dialog = shownAlert();
        // Submitting with no stars leaves the dialog open.
        click(dialog, R.id.btn_submit);
        assertTrue(dialog.isShowing());

        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(3);
        // Three stars are thanked in a snackbar without opening the store. rate_count becomes -1,
        // so later back presses no longer ask.
        click(dialog, R.id.btn_submit);
        assertEquals(home.getString(R.string.rate_submitted), snackbar(home));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(-1, Utils.loadPreferencesInt(app, "rate_count"));
        home.onBackPressed();
        assertNull(shownAlert());

        Utils.savePreferencesInt(app, "rate_count", 1);
        home = startApp();
        home.onBackPressed();
        dialog = shownAlert();
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(3.5f);
        // Three and a half stars open the store page and close the dialog, so the store threshold
        // lies above 3.
        click(dialog, R.id.btn_submit);
        assertEquals(STORE, nextStarted(home).getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogAfterTheSkipCountOpensItsLink() throws Exception {
        // Sections are lenient JSON with single quotes. A skip_count of 1 makes the first start
        // show nothing and the second show the dialog, whose positive button opens intent_uri.
        serveAd("dialog", "{type:'1',skip_count:1,dllast:true,title:'Offer',description:'See it',"
                + "button_text_ok:'Open',button_text_cancel:'No',intent_uri:'https://example.com/offer'}");
        startApp();
        assertNull(shownAlert());
        HomeActivity home = startApp();
        AlertDialog dialog = shownAlert();
        assertEquals("See it", text(dialog, android.R.id.message));
        press(dialog, BUTTON_POSITIVE);
        assertEquals("https://example.com/offer", nextStarted(home).getDataString());
    }

    @Test
    public void smsDialogOfANewerStoreVersionForceClosesOnCancel() throws Exception {
        // An update section with store version 2 and a forced SMS dialog whose intent_body holds
        // the number and the message, split at the comma into the smsto: number and the sms_body
        // extra.
        serveAd("autoUpdate", "{type:'0',last_playstore_version:'2'}", "dialog", "{type:'2',skip_count:0,force:true,"
                + "title:'Sms',description:'Send',button_text_ok:'Send',button_text_cancel:'Close',intent_body:'3000,salam'}");
        HomeActivity home = startApp();
        press(shownAlert(), BUTTON_POSITIVE);
        Intent sms = nextStarted(home);
        assertEquals("smsto:3000", sms.getDataString());
        assertEquals("salam", sms.getStringExtra("sms_body"));

        home = startApp();
        // Because the dialog is forced, refusing it finishes the home screen.
        press(shownAlert(), BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void updateDialogOnlyWhenTheStoreVersionIsNewer() throws Exception {
        String update = "{type:'2',last_playstore_version:'%s',dialog_title:'New',dialog_description:'Update me',"
                + "button_ok_text:'Update',button_cancel_text:'Later',force:false}";
        // Store version 1 is not newer than the installed app, so no dialog appears. Version 2 is
        // newer, and its positive button opens the store.
        serveAd("autoUpdate", String.format(update, "1"));
        startApp();
        assertNull(shownAlert());

        // serve replaces ad.json on the running server, so the next start reads version 2.
        serve("ad.json", ad("autoUpdate", String.format(update, "2")));
        HomeActivity home = startApp();
        AlertDialog dialog = shownAlert();
        assertEquals("Update me", text(dialog, android.R.id.message));
        press(dialog, BUTTON_POSITIVE);
        assertEquals(STORE, nextStarted(home).getDataString());
    }

    @Test
    public void withoutConfigurationTheStoreCheckEndsQuietly() {
        HomeActivity home = startApp();
        // the check runs as an AsyncTask; a task queued after it runs once it is done
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        // Polls until the marker task has run, which means the store check has finished.
        waitUntil(done::get);
        assertNull(shownAlert());
        assertFalse(home.isFinishing());
    }

    private HomeActivity startWithAds() throws Exception {
        // Serves the example data directory as it is, so the app starts with the full example
        // configuration.
        server = StandInServer.start(Paths.get("stubs/server/data"));
        HomeActivity home = startApp();
        // Idles so that the start's posted ad work completes before the flag is cleared.
        idle();
        Utils.setInterFlag(app, false); // the app-open ad at the start sets it
        return home;
    }

    private void serveAd(String... sections) throws Exception {
        startServer();
        serve("ad.json", ad(sections));
    }

    /** The example ad configuration with the given sections replaced (name, lenient JSON, ...). */
    private static String ad(String... sections) throws Exception {
        JsonObject ad = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/ad.json")), "UTF-8")).getAsJsonObject();
        // Arguments come in name and value pairs. ad.add replaces any member with the same name,
        // so untouched sections stay as in the example file; ad("autoUpdate", "{type:'0'}") yields
        // the example configuration with only autoUpdate swapped.
        for (int i = 0; i < sections.length; i += 2) ad.add(sections[i], JsonParser.parseString(sections[i + 1]));
        return ad.toString();
    }

    private Theme lastTheme() {
        return new Gson().fromJson(Utils.loadPreferencesStr(app, "last_theme"), Theme.class);
    }

    private static void assertColors(HomeActivity home, Theme theme) {
        // Theme colours are stored as hex without the leading '#' that parseColor needs.
        assertEquals(Color.parseColor("#" + theme.getZekrColor()), ((TextView) home.findViewById(R.id.mZekr_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#" + theme.getTitleColor()), ((TextView) home.findViewById(R.id.mDay_text)).getCurrentTextColor());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Presses a dialog button; the dialog answers on the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The alert dialog showing last, other than the payment dialog the home screen opens. */
    static AlertDialog shownAlert() {
        // Idles first, so dialogs shown by posted work are already in the list.
        idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog and returns the first AlertDialog that is still
        // showing and is not the payment dialog. Returns null when none qualifies.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof PaymentDialog) && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    static String snackbar(Activity activity) {
        idle();
        // null when no snackbar text view is attached to the activity.
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
