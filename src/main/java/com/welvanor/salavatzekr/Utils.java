/*
 * Static helpers that persist settings, build date strings, show dialogs and query the package
 * manager. Most settings are typed save/load pairs on the default shared preferences, each with
 * its own fallback when the key is absent. The ad configuration and the key strings live in a
 * separate private preferences file, reached through init(), which resets the static
 * sharedPreferences and editor fields on every use. The interstitial index helpers read the stored
 * ad object to bound the index by its item count. showProgressBar keeps the dialog it shows in a
 * static field so that a later dismissProgress can close it.
 */
package com.welvanor.salavatzekr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.welvanor.salavatzekr.AdManager.ImageAdsManager;
import com.welvanor.salavatzekr.Entities.Ad;
import com.welvanor.salavatzekr.Entities.Zekr;
import com.welvanor.salavatzekr.MyketPayment.PrefManager;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Static helpers for preferences, dialogs, dates and package info. Two preference stores are used:
 * the default shared preferences and a private file named by PREFS_FILE_NAME, which holds the ad object and
 * keys.
 */
public class Utils {
    /**
     * Log tag used by every Log.e call in this class.
     */
    private static final String TAG = "Utils";
    /**
     * Name of the private preferences file that holds the ad JSON and the key strings, kept apart
     * from the default preferences.
     */
    private static final String PREFS_FILE_NAME = "SpManagerCrossword";
    /**
     * Preference key under which setAdObj stores the serialized Ad and getAdObj reads it back.
     */
    private static final String AD = "AD";
    /**
     * Shared by every caller and reassigned by each init() call, so it always points at the
     * private file once any ad or key helper has run.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Also reassigned by setNumSalavat with an editor for the default preferences, so its target
     * depends on which helper ran last.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Holds the dialog from the latest showProgressBar call; dismissProgress clears it after
     * dismissing.
     */
    static AlertDialog progressDialog;

    /**
     * Exchanges the two entries in place; an index outside the list makes Collections.swap throw
     * IndexOutOfBoundsException.
     */
    public static void swap(final int position, final int newPosition, ArrayList<Zekr> zekrs) {
        Collections.swap(zekrs, position, newPosition);
    }

    public static void savePreferencesInt(Context context, String keyName, int value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(keyName, value);
        editor.commit();
    }

    /**
     * Adds thousands separators to a plain number string, e.g. "1500000" becomes "1,500,000"; null
     * or empty yields "".
     */
    public static String formatPrice(String price) {
        if (price == null || price.isEmpty())
            return "";

        // A price that already has a Latin or Arabic comma is taken as formatted and returned
        // unchanged.
        if (price.contains(",") || price.contains("،")) {
            return price;
        } else {
            // Double.parseDouble throws NumberFormatException on non-numeric text, and the "#,###"
            // pattern drops any fraction.
            return new DecimalFormat("#,###").format(Double.parseDouble(price));
        }
    }

    /**
     * Returns 0 when the key has never been saved.
     */
    public static int loadPreferencesInt(Context context, String keyName) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getInt(keyName, 0);
    }

    public static void savePreferencesBool(Context context, String keyName, boolean value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(keyName, value);
        editor.commit();
    }

    /**
     * Returns false for an absent key, so a flag reads as off until it is saved.
     */
    public static boolean loadPreferencesBool(Context context, String keyName) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(keyName, false);
    }

    public static void savePreferencesStr(Context context, String keyName, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(keyName, value);
        editor.commit();
    }

    /**
     * Returns "" rather than null for an absent key.
     */
    public static String loadPreferencesStr(Context context, String keyName) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(keyName, "");
    }

    /**
     * Must run before any use of the static sharedPreferences or editor; each call replaces both
     * with the private file's objects.
     */
    private static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Serializes the whole Ad with Gson and stores it as one JSON string; apply() writes to disk
     * asynchronously, but later reads in this process already see the new value.
     */
    public static void setAdObj(Context context, Ad ad) {
        Gson gson = new Gson();
        init(context);
        String json = gson.toJson(ad);
        editor.putString(AD, json);
        editor.apply();
    }

    /**
     * With nothing stored the JSON is null, and Gson's fromJson returns null for a null string, so
     * callers must handle a null Ad.
     */
    public static Ad getAdObj(Context context) {
        init(context);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(AD, null);
        return gson.fromJson(json, Ad.class);
    }

    /**
     * Returns the stored "decrypt_key" string, or the fixed default string when none has been
     * saved.
     */
    public static String getDecryptKey(Context context) {
        init(context);
        return sharedPreferences.getString("decrypt_key", "YOUR_DECRYPT_KEY");
    }

    /**
     * Same lookup as getDecryptKey, for "encrypt_key" in the private file.
     */
    public static String getEncryptKey(Context context) {
        init(context);
        return sharedPreferences.getString("encrypt_key", "YOUR_ENCRYPT_KEY");
    }

    /**
     * Wraps the index to 0 once it reaches the ad item count; with 3 items, index 3 is saved as 0,
     * and with no stored Ad or item list the bound is 0, so every index is saved as 0.
     */
    public static void setInterIndex(Context context, int index) {
        if (index >= (getAdObj(context) != null && getAdObj(context).getAds().getItems() != null ? getAdObj(context).getAds().getItems().size() : 0)) {
            index = 0;
        }
        // The index itself goes into the default preferences, not the private file that holds the
        // ad object.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("indexForDisplayWhichInterstitialAd", index);
        editor.apply();
    }

    /**
     * Re-checks the bound on read, so an index stored while the list was longer still comes back
     * within range or as 0; each getAdObj call re-parses the stored JSON.
     */
    public static int getInterIndex(Context context) {
        int maxSize = getAdObj(context) != null && getAdObj(context).getAds().getItems() != null ? getAdObj(context).getAds().getItems().size() : 0;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int index = sharedPreferences.getInt("indexForDisplayWhichInterstitialAd", 0);
        if (index < maxSize) {
            return index;
        } else {
            return 0;
        }
    }

    /**
     * Stores a single boolean turn flag under its own key in the default preferences; getPATurn
     * reads false when unset.
     */
    public static void setPATurn(Context context, boolean turn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ShowAppBrainOrPandora2", turn).apply();
    }

    public static boolean getPATurn(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("ShowAppBrainOrPandora2", false);
    }

    /**
     * getInterFlag reads this flag back as false until it is set.
     */
    public static void setInterFlag(Context context, boolean interFlag) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("display_inter_or_not", interFlag);
        editor.apply();
    }

    public static boolean getInterFlag(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("display_inter_or_not", false);
    }

    /**
     * Unlike the other flags, isValidIP defaults to true when nothing is stored.
     */
    public static void setValidIP(Context context, boolean networkState) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("network_state", networkState);
        editor.apply();
    }

    public static boolean isValidIP(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("network_state", true);
    }

    /**
     * isFirstUse defaults to true, so it reports first use until setFirstUse(false) is saved.
     */
    public static void setFirstUse(Context context, boolean firstUse) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("first_use", firstUse);
        editor.apply();
    }

    public static boolean isFirstUse(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean("first_use", true);
    }

    /**
     * Looks up the framework's own bool resource by name; getIdentifier returns 0 when the
     * resource does not exist, which is treated as no navigation bar.
     */
    public static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * With on set, OR adds the given bits to the window flags; otherwise AND with the complement
     * clears only those bits and keeps the others.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The edited LayoutParams take effect only once they are handed back through
        // setAttributes.
        win.setAttributes(winParams);
    }

    /**
     * Plays only when "is_sound_on" is saved as true; since that key defaults to false, sound
     * stays off until it is enabled.
     */
    public static void playSound(Context context, int soundName) {
        if (context == null)
            return;

        if (loadPreferencesBool(context, "is_sound_on")) {
            loadAndPlaySound(context, soundName);
        }
    }

    /**
     * Posts the playback 100 ms later on the calling thread's Looper and plays the "sound_click"
     * audio; errors inside the delayed run are logged.
     */
    private static void loadAndPlaySound(final Context context, final int soundName) {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlayAudioManager.playAudio(context, "sound_click");
                    } catch (Exception e) {
                        Log.e(TAG, "" + e.getMessage());
                    }
                }
            }, 100);

        } catch (Exception e) {
            // Catches failures from creating the Handler itself, such as calling from a thread
            // with no Looper.
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Reads the named file from the assets "icon/" folder and sets it as the layout's background;
     * a missing file is logged and the old background stays.
     */
    public static void loadImageFromAsset(Context context, RelativeLayout layout, String imageName) {
        try {
            InputStream ims = context.getAssets().open("icon/" + imageName);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            layout.setBackground(d);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Same asset lookup as loadImageFromAsset, but the drawable goes into an ImageView.
     */
    public static void loadImageForCounter(Context context, ImageView imageView, String imageName) {
        try {
            InputStream ims = context.getAssets().open("icon/" + imageName);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            imageView.setImageDrawable(d);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Counts the device as registered only if the stored token is non-null, non-empty and not the
     * literal text "null".
     */
    public static boolean isRegisteredDevice(Context context) {
        PrefManager prefManager = new PrefManager(context);
        return !(prefManager.getToken() == null || prefManager.getToken().isEmpty() || prefManager.getToken().equals("null"));
    }

    /**
     * Builds "DD month YYYY" for today's solar date, the day zero-padded to two digits, e.g. day 5
     * gives "05".
     */
    public static String getCurrentShamsiDate() {
        Locale loc = new Locale("fa_IR@calendar=persian");
        SolarCalendar solarCalendar = new SolarCalendar();
        return String.format(loc, "%02d", solarCalendar.date) + " " + solarCalendar.strMonth + " " + solarCalendar.year;
    }

    /**
     * Converts a java.util.Date into solar day, month and year plus month and weekday names; both
     * constructors run the conversion at once.
     */
    private static class SolarCalendar {
        int date;
        int month;
        int year;
        public String strWeekDay = "";
        public String strMonth = "";

        public SolarCalendar() {
            this.calcSolarCalendar(new Date());
        }

        public SolarCalendar(Date date) {
            this.calcSolarCalendar(date);
        }

        /**
         * Turns the Gregorian date into a day count from the start of the year and splits it into
         * solar months: six of 31 days, then 30-day months, and a separate branch for days before
         * the solar new year.
         */
        private void calcSolarCalendar(Date pdate) {
            int iy;
            int im;
            int id;
            int idn;
            // Cumulative days before each Gregorian month, indexed by Date.getMonth() (0-based).
            // daysBeforeMonthLeap is the leap-year table, one day more from March on.
            int[] daysBeforeMonthLeap = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};
            int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

            int ld;

            // The deprecated Date getters give a year offset from 1900, a 0-based month and a day
            // of week with 0 for Sunday.
            int gy = pdate.getYear() + 1900;
            int gm = pdate.getMonth();
            int gd = pdate.getDate();
            int gwd = pdate.getDay();

            // Years not divisible by 4 use the common table and a fixed boundary of 79 days.
            if ((gy % 4) != 0) {
                idn = daysBeforeMonth[gm] + gd;
                // Day counts past the boundary fall in the new solar year: day count 80 becomes
                // idn 1, and 1 % 31 = 1 gives month 1, day 1, year gy - 621.
                if (idn > 79) {
                    idn = idn - 79;
                    // The first 186 days fill six 31-day months; a remainder of 0 marks the last
                    // day of a month, e.g. idn 62 gives month 2, day 31.
                    if (idn <= 186) {
                        switch (idn % 31) {
                            case 0:
                                im = idn / 31;
                                id = 31;
                                break;
                            default:
                                im = (idn / 31) + 1;
                                id = (idn % 31);
                                break;
                        }
                        iy = gy - 621;
                    } else {
                        // Past 186 the months have 30 days and start from month 7, e.g. idn 200
                        // becomes 14, giving month 7, day 14.
                        idn = idn - 186;
                        switch (idn % 30) {
                            case 0:
                                im = (idn / 30) + 6;
                                id = 30;
                                break;
                            default:
                                im = (idn / 30) + 7;
                                id = (idn % 30);
                                break;
                        }
                        iy = gy - 621;
                    }
                } else {
                    // Days before the boundary still belong to the previous solar year; 10 or 11
                    // is added and the count starts at month 10, e.g. idn 1 plus 10 gives 11, so
                    // month 10, day 11, year gy - 622.
                    idn = idn + (((gy > 1996) && ((gy % 4) == 1)) ? 11 : 10);
                    switch (idn % 30) {
                        case 0:
                            im = (idn / 30) + 9;
                            id = 30;
                            break;
                        default:
                            im = (idn / 30) + 10;
                            id = (idn % 30);
                            break;
                    }
                    iy = gy - 622;
                }
            } else {
                // Years divisible by 4 use the leap table, with the boundary at 80 before 1996 and
                // 79 from 1996 on.
                idn = daysBeforeMonthLeap[gm] + gd;
                ld = (gy < 1996) ? 80 : 79;
                if (idn > ld) {
                    idn -= ld;
                    if (idn <= 186) {
                        switch (idn % 31) {
                            case 0:
                                im = idn / 31;
                                id = 31;
                                break;
                            default:
                                im = (idn / 31) + 1;
                                id = (idn % 31);
                                break;
                        }
                        iy = gy - 621;
                    } else {
                        idn -= 186;
                        switch (idn % 30) {
                            case 0:
                                im = (idn / 30) + 6;
                                id = 30;
                                break;
                            default:
                                im = (idn / 30) + 7;
                                id = (idn % 30);
                                break;
                        }
                        iy = gy - 621;
                    }
                } else {
                    // In this branch the offset before the boundary is always 10, with months
                    // counted from 10 again.
                    idn += 10;
                    switch (idn % 30) {
                        case 0:
                            im = (idn / 30) + 9;
                            id = 30;
                            break;
                        default:
                            im = (idn / 30) + 10;
                            id = (idn % 30);
                            break;
                    }
                    iy = gy - 622;
                }
            }

            this.date = id;
            this.month = im;
            this.year = iy;

            // Maps month 1 to 12 to its Persian name; an out-of-range month leaves strMonth as "".
            switch (this.month) {
                case 1:
                    strMonth = "فروردين";
                    break;
                case 2:
                    strMonth = "ارديبهشت";
                    break;
                case 3:
                    strMonth = "خرداد";
                    break;
                case 4:
                    strMonth = "تير";
                    break;
                case 5:
                    strMonth = "مرداد";
                    break;
                case 6:
                    strMonth = "شهريور";
                    break;
                case 7:
                    strMonth = "مهر";
                    break;
                case 8:
                    strMonth = "آبان";
                    break;
                case 9:
                    strMonth = "آذر";
                    break;
                case 10:
                    strMonth = "دي";
                    break;
                case 11:
                    strMonth = "بهمن";
                    break;
                case 12:
                    strMonth = "اسفند";
                    break;
                default:
                    break;
            }

            // Maps the Date weekday (0 for Sunday) to its Persian name; strWeekDay is filled but
            // getCurrentShamsiDate does not read it.
            switch (gwd) {
                case 0:
                    strWeekDay = "يکشنبه";
                    break;
                case 1:
                    strWeekDay = "دوشنبه";
                    break;
                case 2:
                    strWeekDay = "سه شنبه";
                    break;
                case 3:
                    strWeekDay = "چهارشنبه";
                    break;
                case 4:
                    strWeekDay = "پنج شنبه";
                    break;
                case 5:
                    strWeekDay = "جمعه";
                    break;
                case 6:
                    strWeekDay = "شنبه";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns eight values: Gregorian day, 0-based month and year at indices 0 to 2, the Julian
     * day minus 1 at 3, a weekday at 4, then Hijri day, 0-based month and year at 5 to 7.
     */
    private static double[] kuwaiticalendar(boolean tomorrow) {
        int dayAdd = 60 * 60 * 24 * 1000;
        if (tomorrow)
            dayAdd = 0;
        double dayNums[] = new double[8];

        Calendar cal = Calendar.getInstance();
        if (tomorrow)
            cal.setTimeInMillis(cal.getTimeInMillis() + dayAdd);
        double day = cal.get(Calendar.DATE);
        double month = cal.get(Calendar.MONTH);
        double year = cal.get(Calendar.YEAR);
        double mDay;
        double mYear;

        // Calendar months are 0-based, so 1 is added; January and February then count as months 13
        // and 14 of the previous year, e.g. month 2 becomes 14 with year - 1.
        month = month + 1;
        if (month < 3) {
            year = year - 1;
            month = month + 12;
        }

        double jd;
        double a, b, d, m, y;
        // b is the century correction for the Gregorian calendar; years before 1583 and the 1582
        // switch are handled by the special cases below.
        a = Math.floor(year / 100);
        b = 2 - a + Math.floor(a / 4);
        if (year < 1583)
            b = 0;
        if (year == 1582) {
            if (month > 10)
                b = -10;
            if (month == 10) {
                b = 0;
                if (day > 4)
                    b = -10;
            }
        }
        // Julian day number from the shifted year, month and day using the 365.25 and 30.6001
        // factors.
        jd = Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524;

        // Converts the Julian day back to a Gregorian day, month and year, adding the century
        // correction only past the Gregorian start.
        b = 0;
        if (jd > 2299160) {
            a = Math.floor((jd - 1867216.25) / 36524.25);
            b = 1 + a - Math.floor(a / 4);
        }
        double bb = jd + b + 1524;
        double cc = Math.floor((bb - 122.1) / 365.25);
        double dd = Math.floor(365.25 * cc);
        double ee = Math.floor((bb - dd) / 30.6001);
        d = (bb - dd) - Math.floor(30.6001 * ee);
        m = ((ee - 1));
        // A month index above 13 means January or February, which belong to the following year.
        if (ee > 13) {
            cc = cc + 1;
            m = (ee - 13);
        }
        y = (cc - 4716);

        dayNums[0] = d;
        dayNums[1] = m - 1;
        dayNums[2] = y;
        dayNums[3] = jd - 1;
        dayNums[4] = gmod(jd + 1, 7);
        // Hijri part: days since a fixed epoch are split into cycles of 10631 days, each worth 30
        // years, then into years and months from the remaining day count.
        b = 1948084;
        mYear = 10631;
        mDay = jd - b;
        a = Math.floor(mDay / mYear);
        mDay = mDay - (a * mYear);
        b = Math.floor((mDay - 0.1335) / 354.3666666666667);
        y = (30 * a) + b;
        mDay = mDay - Math.floor((b * 354.3666666666667) + 0.1335);
        m = Math.floor((mDay + 28.5001) / 29.5);
        // Keeps the month at most 12 so that mm, the month minus 1, stays a valid 0 to 11 index.
        if (m == 13)
            m = 12;
        d = mDay - Math.floor((29.5001 * m) - 29);
        double mm = m - 1;

        dayNums[5] = d;
        dayNums[6] = mm;
        dayNums[7] = y;

        return dayNums;
    }

    /**
     * Remainder that is never negative for a positive m, e.g. n = -3, m = 7 gives (-3 + 7) % 7 =
     * 4.
     */
    private static double gmod(double n, double m) {
        return ((n % m) + m) % m;
    }

    /**
     * Formats the Hijri date as "day month year", with the month name looked up by the 0-based
     * month at index 6.
     */
    public static String writeIslamicDate() {
        String Months[] = {"محرم", "صفر", "ربيع الاول", "ربيع الثاني", "جمادي الاولي", "جمادي الثانيه", "رجب", "شعبان", "رمضان", "شوال", "ذوالقعده", "ذوالحجه"};
        double dateArr[] = Utils.kuwaiticalendar(true);
        return (int) dateArr[5] + " " + Months[(int) dateArr[6]] + " " + (int) dateArr[7];
    }

    /**
     * Shows a short Snackbar with the message resource, restyled with the app font, colors and
     * text size, and centered text.
     */
    public static void showSnackBar(View rootView, int message, Context context) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.iran);
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).setActionTextColor(context.getResources().getColor(R.color.colorWhite));
        snackbar.getView().setBackgroundColor(context.getResources().getColor(R.color.colorDigitalText));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTypeface(typeface);
        // COMPLEX_UNIT_PX is needed because getDimension already returns pixels; a sp unit would
        // scale the value a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_choose_zekr));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Opens the store page by appending the package name to the app_link string;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it, and a missing handler is only
     * printed.
     */
    public static void openAppRating(Context context) {
        Uri uri = Uri.parse(context.getString(R.string.app_link) + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance method, so it needs a Utils object; null input gives "", and malformed Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public String decodeBase64(String coded) {
        if (coded == null)
            return "";

        byte[] valueDecoded = Base64.decode(coded, Base64.DEFAULT);
        String decodedStr = null;
        try {
            decodedStr = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return decodedStr;
    }

    /**
     * Views the URI with any app that handles it; an empty string does nothing.
     */
    public void openSpecificUrl(Context context, String dataStr) {
        if (dataStr.isEmpty())
            return;

        Uri uri = Uri.parse(dataStr);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Expects "number,text": "123,hi,there" sends "hi" to 123, and any text after a second comma
     * is dropped.
     */
    public void sendSMS(Context context, String dataStr) {
        String[] dataArray = dataStr.split(",");
        String msg = dataArray.length > 1 ? dataArray[1] : "";
        String phoneNumber = dataArray.length > 0 ? dataArray[0] : "";
        if (phoneNumber.isEmpty())
            return;

        // The smsto: scheme with ACTION_SENDTO opens a messaging app with the body prefilled,
        // without sending.
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", msg);
        context.startActivity(intent);
    }

    /**
     * Takes the first signing certificate of this package, parses it as X.509, hashes its encoded
     * form with SHA-1 and formats the 20 bytes as colon-separated hex.
     */
    public String getCertificateSHA1Fingerprint(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, e.g. -100 gives "ffffff9c", so only the
     * last two characters are kept; single digits get a leading 0, e.g. 5 gives "05".
     */
    private String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // Puts a colon between bytes but not after the last, so 20 bytes give 59 characters.
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    /**
     * Returns 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        PackageInfo pInfo = null;
        int code = 0;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Returns "" if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageInfo pInfo = null;
        String versionName = "";
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Does nothing while ImageAdsManager.AD_STATE is set; otherwise it applies the saved language
     * before inflating so the dialog text uses it.
     */
    public static void showProgressBar(Context context, boolean visibleText) {
        //show dialog progress
        if (ImageAdsManager.AD_STATE)
            return;

        LanguageUtil.changeLanguage(context, Utils.loadPreferencesStr(context, "current_lang"));
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_progress_dialog, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Each call replaces the static reference, so dismissProgress can reach only the most
        // recent dialog.
        progressDialog = builder.create();
        // Not cancelable, so the dialog stays until dismissProgress is called.
        progressDialog.setCancelable(false);
        Objects.requireNonNull(progressDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Hides the loading text but keeps its space in the layout, since INVISIBLE, unlike GONE,
        // does not collapse it.
        if (!visibleText) {
            view.findViewById(R.id.txtLoading_progress_dlg).setVisibility(View.INVISIBLE);
        }
        progressDialog.show();
    }

    /**
     * Skips a null, finishing or destroyed activity, whose window can no longer host a dismiss.
     */
    public static void dismissProgress(Activity activity) {
        //dismiss dialog progress
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // Clearing the reference keeps the next call from touching a dismissed dialog.
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "dismissProgress: " + e.getMessage());
            }
        }
    }

    /**
     * Any exception, including NameNotFoundException for an unknown package, is reported as not
     * installed.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The context must be an Activity because of the cast; Apply dismisses and then reports true,
     * while Cancel only dismisses with no callback.
     */
    public static void showResetDhikrDialog(Context context, OnClickButtonListener listener) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.reset_dhikr_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();

        LinearLayoutCompat layoutApply = view.findViewById(R.id.layoutApplyCount);
        LinearLayoutCompat layoutCancel = view.findViewById(R.id.layoutCancelCount);

        layoutApply.setOnClickListener(view1 -> {
            dialog.dismiss();
            listener.getAction(true);
        });
        layoutCancel.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
    }

    /**
     * Only the Apply button is wired; it dismisses the dialog and reports true.
     */
    public static void showExitDialog(Context context, OnClickButtonListener listener) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.exit_target_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();

        LinearLayoutCompat layoutApply = view.findViewById(R.id.layoutApplyCount);
        layoutApply.setOnClickListener(view1 -> {
            dialog.dismiss();
            listener.getAction(true);
        });
    }

    /**
     * Both buttons dismiss the dialog first, then Apply reports true and Cancel reports false.
     */
    public static void showFirstInstallDialog(Context context, OnClickButtonListener listener) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view = inflater.inflate(R.layout.first_install_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();

        LinearLayoutCompat layoutApply = view.findViewById(R.id.layoutApplyCount);
        LinearLayoutCompat layoutCancel = view.findViewById(R.id.layoutCancelCount);

        ResourcesCompat.getFont(context, R.font.irbold);
        ResourcesCompat.getFont(context, R.font.iran);

        layoutApply.setOnClickListener(view1 -> {
            dialog.dismiss();
            listener.getAction(true);
        });
        layoutCancel.setOnClickListener(view1 -> {
            dialog.dismiss();
            listener.getAction(false);
        });
    }

    /**
     * Tries a two-letter SIM country first, then the network country when the phone is not CDMA,
     * then maps a system language of "fa" to "ir"; otherwise, or on any exception, it returns
     * null.
     */
    public static String getCountryBasedOnSimCardOrNetwork(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { //SIM Card Information
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { //Mobile Network Information
                final String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
            String countryCodeValue = Resources.getSystem().getConfiguration().locale.getLanguage();
            if (countryCodeValue.equalsIgnoreCase("fa"))
                return "ir";
        }
        catch (Exception ignored) { }
        return null;
    }


    /**
     * Writes through the shared static editor field, leaving it bound to the default preferences.
     */
    public static void setNumSalavat(int num, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        editor.putInt("show_inter_between_zekr", num).apply();
    }

    /**
     * Returns 20 when no count has been saved.
     */
    public static int getNumSalavat(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("show_inter_between_zekr", 20);
    }
}
