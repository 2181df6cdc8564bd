/*
 * Starts the app through the test base and checks what home shows on a first run: the built-in
 * zekr of the current weekday, non-empty day and calendar labels, and the stored language and
 * version code.
 */
package com.welvanor.salavatzekr.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.welvanor.salavatzekr.AppTestBase;
import com.welvanor.salavatzekr.R;
import com.welvanor.salavatzekr.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    // the built-in zekr of each day, Sunday first, as the shipped database holds them
    private static final String[] DAY_ZEKR = {"يا ذا الجلال و الاكرام", "يا قاضي الحاجات", "يا ارحم الراحمين",
            "يا حي يا قيوم", "لا اله الا الله الملك الحق المبين", "اللهم صل على محمد و آل محمد", "يا رب العالمين"};

    @Test
    public void launcherOpensHomeWithTodaysZekr() {
        HomeActivity home = startApp();

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes
        // DAY_ZEKR; on a Tuesday day is 3 and the expected zekr is the third entry.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(DAY_ZEKR[day - 1], ((TextView) home.findViewById(R.id.mZekr_text)).getText().toString());
        assertFalse(((TextView) home.findViewById(R.id.mDay_text)).getText().toString().isEmpty());
        assertFalse(((TextView) home.findViewById(R.id.mCalender_text)).getText().toString().isEmpty());
        assertEquals("fa", Utils.loadPreferencesStr(home, "current_lang"));
        assertEquals(1, Utils.loadPreferencesInt(home, "version_code"));
    }
}
