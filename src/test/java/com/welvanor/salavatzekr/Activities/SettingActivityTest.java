/*
 * Tests the settings screen and what its choices change on other screens. openSettings follows the
 * home screen's button, stops the home activity and keeps the settings controller in a field.
 * backHome destroys that controller and restarts home, so tests that compare activity instances
 * depend on this pairing. The click, dialog and text helpers come from HomeActivityTest and idle
 * the main looper before looking for results.
 */
package com.welvanor.salavatzekr.Activities;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.welvanor.salavatzekr.Activities.HomeActivityTest.click;
import static com.welvanor.salavatzekr.Activities.HomeActivityTest.idle;
import static com.welvanor.salavatzekr.Activities.HomeActivityTest.press;
import static com.welvanor.salavatzekr.Activities.HomeActivityTest.shownAlert;
import static com.welvanor.salavatzekr.Activities.HomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.welvanor.salavatzekr.AppTestBase;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.welvanor.salavatzekr.PlayAudioManager;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Paths;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTestBase {
    /**
     * Parallel arrays: the switch at index i writes the preference named at the same index, so
     * both must change together.
     */
    private static final int[] SWITCHES = {R.id.mSwitch_sound, R.id.mSwitch_vibration, R.id.mSwitch_hardware, R.id.mSwitch_display_on};
    private static final String[] KEYS = {"is_sound_on", "is_vibration_on", "use_hardware_keys", "keep_display_on"};
    /**
     * Controller of the settings screen opened last. backHome and the language test read it.
     */
    private ActivityController<SettingActivity> settings;

    @Test
    public void switchesStoreChangesAndShowStoredValues() {
        SettingActivity screen = openSettings(startApp());
        for (int i = 0; i < 4; i++) {
            assertFalse(checked(screen, SWITCHES[i]));
            click(screen, SWITCHES[i]);
            assertTrue(KEYS[i], Utils.loadPreferencesBool(app, KEYS[i]));
        }
        // The preference changes while settings is paused, so resuming must reread every switch
        // from storage.
        settings.pause();
        Utils.savePreferencesBool(app, "is_sound_on", false); // as the counter's sound button does
        settings.resume();
        assertFalse(checked(screen, R.id.mSwitch_sound));
        assertTrue(checked(screen, R.id.mSwitch_vibration));
    }

    @Test
    public void switchesActOnTheCounterAndKeepEveryScreenOn() {
        // A media length lets the shadow player prepare the counter's sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SettingActivity screen = openSettings(startApp());
        // Turns on sound, vibration, hardware keys and keep-screen-on, which all start off.
        for (int id : SWITCHES) click(screen, id);
        HomeActivity home = backHome();
        assertKeepsScreenOn(home);

        click(home, R.id.mLayout_today);
        ZekrActivity counter = Robolectric.buildActivity(ZekrActivity.class, nextStarted(home)).setup().get();
        assertKeepsScreenOn(counter);
        // With hardware keys on, volume up counts one and vibrates for 120 ms, and the sound
        // follows.
        counter.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("1", text(counter, R.id.mCounter_text));
        assertEquals(120, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The sound starts on posted work, so the looper is advanced 100 ms before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(PlayAudioManager.isMediaPlaying());
    }

    @Test
    public void languageChangeRecreatesSettingsAndThenHome() {
        HomeActivity persian = startApp();
        SettingActivity screen = openSettings(persian);
        assertEquals("فارسی", text(screen, R.id.mLanguage_text));
        // The flag icon is filled in asynchronously, so the test waits for it before opening the
        // dialog.
        waitUntil(() -> ((ImageView) screen.findViewById(R.id.mFlag_icon)).getDrawable() != null);
        click(screen, R.id.mLayout_language);
        AlertDialog dialog = shownAlert();
        assertTrue(((CompoundButton) dialog.findViewById(R.id.mRadio_fa)).isChecked());
        click(dialog, R.id.mLayout_en);
        assertFalse(((CompoundButton) dialog.findViewById(R.id.mRadio_fa)).isChecked());
        // Saving a different language recreates settings, so the controller now holds a new
        // English instance.
        click(dialog, R.id.save_button);
        idle();

        SettingActivity english = settings.get();
        assertNotSame(screen, english);
        assertEquals("Settings", text(english, R.id.mTitle));
        assertEquals("English", text(english, R.id.mLanguage_text));
        HomeActivity home = backHome();
        assertNotSame(persian, home);
        assertEquals("Settings", text(home, R.id.mSetting));
        assertEquals(Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH), text(home, R.id.mDay_text));
        assertEquals(new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(new Date()), text(home, R.id.mCalender_text));
        // Once home has been recreated as well, the isLangChanged flag is cleared.
        assertFalse(SettingActivity.isLangChanged);

        // Saving the language already in use keeps the same settings instance and leaves the flag
        // false.
        english = openSettings(home);
        click(english, R.id.mLayout_language);
        click(shownAlert(), R.id.save_button);
        idle();
        assertSame(english, settings.get());
        assertFalse(SettingActivity.isLangChanged);
    }

    @Test
    public void unknownLanguageShowsTheDefaultRow() {
        // An unsupported code shows and checks the Persian row, the default language.
        Utils.savePreferencesStr(app, "current_lang", "de");
        SettingActivity screen = openSettings(startApp());
        assertEquals("فارسی", text(screen, R.id.mLanguage_text));
        click(screen, R.id.mLayout_language);
        assertTrue(((CompoundButton) shownAlert().findViewById(R.id.mRadio_fa)).isChecked());
    }

    @Test
    public void deleteAsksThenRemovesOnlyTheUsersZekrs() {
        SettingActivity screen = openSettings(startApp());
        DBAdapter db = DBAdapter.getInstance(app);
        int builtIn = db.getAllZekr().size();
        // A zekr built with only a name and no sound id, as the user's own are. Declining the
        // dialog keeps it, and confirming removes it while leaving every built-in row.
        Zekr mine = new Zekr();
        mine.setName("mine");
        db.addZekr(mine);

        click(screen, R.id.mLayout_delete);
        press(shownAlert(), BUTTON_NEGATIVE);
        assertEquals(builtIn + 1, db.getAllZekr().size());
        click(screen, R.id.mLayout_delete);
        press(shownAlert(), BUTTON_POSITIVE);
        assertEquals(builtIn, db.getAllZekr().size());
    }

    @Test
    public void privacyOpensTheConfiguredLinkOnly() throws Exception {
        SettingActivity screen = openSettings(startApp());
        // Without the server there is no configured privacy link and nothing is started. With the
        // example data, the link is opened.
        click(screen, R.id.mLayout_policy);
        assertNull(shadowOf(screen).getNextStartedActivity());

        server = StandInServer.start(Paths.get("stubs/server/data"));
        screen = openSettings(startApp());
        click(screen, R.id.mLayout_policy);
        assertEquals("https://example.com/privacy", nextStarted(screen).getDataString());
    }

    @Test
    public void userLineNamesCountryVersionAndTheRegisteredId() throws Exception {
        // The SIM country, the letter M and the version name are joined with dots. Once the
        // payment server registers the device, its user id is appended.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("ir");
        assertEquals("ir.M1.0", text(openSettings(startApp()), R.id.username_tv));

        server = StandInServer.start(Paths.get("stubs/server/data"));
        HomeActivity home = startApp();
        PrefManager pref = new PrefManager(app);
        // Registration runs in the background after startup, so the test waits for a stored user
        // id.
        waitUntil(() -> !pref.getUserID().isEmpty());
        assertEquals("ir.M1.0." + pref.getUserID(), text(openSettings(home), R.id.username_tv));
    }

    /** Opens settings from the home screen as its button does. */
    private SettingActivity openSettings(HomeActivity home) {
        // The test builds the started intent into a controller itself, and home is paused and
        // stopped as on a real navigation.
        click(home, R.id.mLayout_setting);
        settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(home));
        homeController.pause().stop();
        return settings.setup().get();
    }

    /** Leaves settings for the home screen that opened it. */
    private HomeActivity backHome() {
        // Settings is destroyed before home restarts, matching a back press to the screen below.
        settings.pause().stop().destroy();
        homeController.restart().resume();
        idle();
        return homeController.get();
    }

    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    private static void assertKeepsScreenOn(Activity activity) {
        // Keep-screen-on is one bit of the window's flags.
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue(activity.toString(), (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
