/*
 * Opens the zekr list from home and checks its rows and theme colours, adding and deleting a
 * custom zekr, the sounds of the built-in rows, and the counter a row opens. The list is built
 * from the intent home queued, and that intent is kept so the theme handed to the list can be read
 * back. Rows live in a RecyclerView whose views exist only after layout has run, so every row
 * lookup idles the main looper first. Counts and records are checked against the same database the
 * counter writes.
 */
package com.welvanor.salavatzekr.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.salavatzekr.AppTestBase;
import com.welvanor.salavatzekr.Cache.DBAdapter;
import com.welvanor.salavatzekr.Entities.Theme;
import com.welvanor.salavatzekr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

// tall enough to lay out every row
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ZekrListActivityTest extends AppTestBase {
    /**
     * Weekday number: the key of today's zekr and the suffix of its sound asset.
     */
    private final int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    private HomeActivity home;
    /**
     * Kept so a test can read the theme extra home put into the intent.
     */
    private Intent listIntent;

    /** "choose" on home opens the list. */
    private ZekrListActivity openList() {
        home.findViewById(R.id.mLayout_choose_zekr).performClick();
        listIntent = nextStarted(home);
        return Robolectric.buildActivity(ZekrListActivity.class, listIntent).setup().get();
    }

    /**
     * Idles 100 ms so pending adapter changes and layout run before any row is looked up.
     */
    private static RecyclerView rows(ZekrListActivity list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewById(R.id.mRecycler_zekr);
    }

    private static View row(ZekrListActivity list, int position) {
        // Works only for a position that has been laid out; the holder lookup gives null
        // otherwise.
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.mPlay_icon)).getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types the name into the add dialog and presses its positive button.
     */
    private static void add(ZekrListActivity list, String name) {
        list.findViewById(R.id.mAdd_zekr).performClick();
        ((EditText) dialog().findViewById(R.id.mAdd_text)).setText(name);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listShowsTodaysStoredAndFreeCounterRowsInTheThemesColours() {
        home = startApp();
        // A theme press on home first, so the list gets whichever theme home now holds; theme
        // colours are stored without a leading #, which is added before Color.parseColor.
        home.findViewById(R.id.mLayout_theme).performClick();
        ZekrListActivity list = openList();
        Theme theme = (Theme) listIntent.getSerializableExtra("theme");
        assertEquals(Color.parseColor("#" + theme.getTitleColor()), ((TextView) list.findViewById(R.id.mTitle)).getCurrentTextColor());

        // today's zekr and the first stored one trade places; the free counter has the lowest priority
        String today = DBAdapter.getInstance(app).getTodayZekr(day).getName();
        String[] names = {"سبحان الله", today, "الحمد لله", "الله اكبر", "استغفر الله"};
        // Six rows: the five named zekrs and the free counter last, at position 5.
        assertEquals(6, rows(list).getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            View row = row(list, i);
            assertEquals(names[i], text(row, R.id.mZekr_text));
            assertEquals(Color.parseColor("#" + theme.getZekrColor()), ((TextView) row.findViewById(R.id.mZekr_text)).getCurrentTextColor());
            assertEquals(R.drawable.btn_play, icon(row));
            // Only today's row, at position 1, shows a title; the others hide it with GONE.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.mTitle).getVisibility());
        }
        assertEquals(list.getString(R.string.today_zekr), text(row(list, 1), R.id.mTitle));
        View free = row(list, 5);
        assertEquals(list.getString(R.string.empty_zekr), text(free, R.id.mTitle));
        assertEquals(View.GONE, free.findViewById(R.id.mZekr_text).getVisibility());
        // The free counter shows only its title, with no zekr text and an invisible play icon.
        assertEquals(View.INVISIBLE, free.findViewById(R.id.mPlay_icon).getVisibility());
    }

    @Test
    public void addedZekrShowsAtOnceAndAfterReopening() {
        home = startApp();
        ZekrListActivity list = openList();
        add(list, "ذکر من");
        // The new zekr is appended as row 6 and its icon is a delete button instead of play.
        assertEquals(7, rows(list).getAdapter().getItemCount());
        assertEquals("ذکر من", text(row(list, 6), R.id.mZekr_text));
        assertEquals(R.drawable.btn_delete, icon(row(list, 6)));

        list.findViewById(R.id.mLayout_back).performClick();
        assertTrue(list.isFinishing());
        // Reopening from home builds a new list, so 7 rows there show the zekr was stored, not
        // only added to the adapter.
        list = openList();
        assertEquals(7, rows(list).getAdapter().getItemCount());
        assertEquals("ذکر من", text(row(list, 6), R.id.mZekr_text));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRowAndItsRecord() {
        home = startApp();
        ZekrListActivity list = openList();
        add(list, "ذکر من");
        // On a custom row the play area asks to delete; the negative button keeps all 7 rows.
        row(list, 6).findViewById(R.id.mLayout_play).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(7, rows(list).getAdapter().getItemCount());

        View removed = row(list, 6);
        removed.findViewById(R.id.mLayout_play).performClick();
        assertEquals(list.getString(R.string.delete_dialog_desc), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Confirming removes the row; the looper is then idled so the removal runs before the old
        // view is clicked again.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // taps on the row as it goes do nothing
        AlertDialog asked = dialog();
        shadowOf(Looper.getMainLooper()).idle();
        removed.performClick();
        removed.findViewById(R.id.mLayout_play).performClick();
        assertEquals(asked, dialog());
        assertEquals(6, rows(list).getAdapter().getItemCount());
        // The database holds 5 zekrs once the added record is gone.
        assertEquals(5, DBAdapter.getInstance(app).getAllZekr().size());
    }

    @Test
    public void builtInRowsPlayTheirSound() throws Exception {
        home = startApp();
        ZekrListActivity list = openList();
        row(list, 0).findViewById(R.id.mLayout_play).performClick();
        row(list, 1).findViewById(R.id.mLayout_play).performClick();
        // Clicks on row 0 and today's row play z1 and then d plus the weekday, recorded in click
        // order.
        assertEquals(Arrays.asList(asset("z1"), asset("d" + day)), played);
    }

    @Test
    public void rowOpensTheCounterAfterAnAdAndItsCountComesBack() throws Exception {
        startServerWithAds();
        home = startApp();
        ZekrListActivity list = openList();
        int ads = adsShown();
        // Row 2 opens the counter only after an ad, so the ad count has grown by one once the
        // counter is built.
        row(list, 2).performClick();
        ZekrActivity counter = Robolectric.buildActivity(ZekrActivity.class, nextStarted(list)).setup().get();
        assertEquals(ads + 1, adsShown());
        assertEquals("الحمد لله", text(counter.getWindow().getDecorView(), R.id.mZekr_name));
        counter.findViewById(R.id.mLayout_counter).performClick();
        counter.findViewById(R.id.mLayout_counter).performClick();
        counter.findViewById(R.id.mLayout_back).performClick();
        // Back finishes the counter and leaves the same list instance showing.
        assertTrue(counter.isFinishing());

        // the row now holds the new count: opening it again starts from there
        row(list, 2).performClick();
        counter = Robolectric.buildActivity(ZekrActivity.class, nextStarted(list)).setup().get();
        // Row 2 reopens at the 2 counted before.
        assertEquals("2", text(counter.getWindow().getDecorView(), R.id.mCounter_text));

        // a target of 1 finishes at the next tap, and the row keeps the finished count of 0
        counter.findViewById(R.id.layout_target).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtCountOfZekr)).setText("1");
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutApplyCount).performClick();
        // One tap finishes the target of 1; the finish dialog is left open and row 2 is clicked
        // straight away.
        counter.findViewById(R.id.mLayout_counter).performClick();
        row(list, 2).performClick();
        counter = Robolectric.buildActivity(ZekrActivity.class, nextStarted(list)).setup().get();
        assertEquals("0", text(counter.getWindow().getDecorView(), R.id.mCounter_text));
    }
}
