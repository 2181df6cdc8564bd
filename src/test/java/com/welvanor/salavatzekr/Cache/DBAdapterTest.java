/*
 * Checks the zekr table through DBAdapter's singleton, which AppTestBase clears before each test
 * so that every test gets a new adapter. add inserts a user zekr that carries only a name, and
 * allIds reads back the ids in the order getAllZekr returns them. The tests cover that order, the
 * defaults stored for an added row, and what deleteAllZekr leaves behind.
 */
package com.welvanor.salavatzekr.Cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvanor.salavatzekr.AppTestBase;
import com.welvanor.salavatzekr.Entities.Zekr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of the shipped database the list rests on: ids 1-7 are the days' zekrs, 8-11 general, 12 the free counter. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest extends AppTestBase {

    private Zekr add(String name) {
        Zekr zekr = new Zekr();
        zekr.setName(name);
        DBAdapter.getInstance(app).addZekr(zekr);
        // Returns the same object handed to addZekr; the tests read getId from it, so they rely on
        // addZekr writing the new row's id back into it.
        return zekr;
    }

    private List<Integer> allIds() {
        List<Integer> ids = new ArrayList<>();
        for (Zekr z : DBAdapter.getInstance(app).getAllZekr()) ids.add(z.getId());
        return ids;
    }

    @Test
    public void allZekrLeavesOutTheDaysAndOrdersByPriority() {
        Zekr own = add("ذکر من");
        // general zekrs (priority 10 down to 7), the free counter (1), the user's own (0)
        assertEquals(Arrays.asList(8, 9, 10, 11, 12, own.getId()), allIds());
    }

    @Test
    public void addedZekrHasOnlyItsNameAndTheDefaults() {
        Zekr stored = DBAdapter.getInstance(app).getLastZekr(add("ذکر من").getId());
        assertEquals("ذکر من", stored.getName());
        assertNull(stored.getSoundId());
        assertNull(stored.getMeaning());
        // A day id of 0 keeps an added row outside ids 1-7, which getTodayZekr serves.
        assertEquals(0, stored.getDayId());
        assertEquals(0, stored.getCount());
    }

    @Test
    public void deleteAllZekrKeepsTheBuiltInRows() {
        add("یک");
        add("دو");
        DBAdapter.getInstance(app).deleteAllZekr();
        assertEquals(Arrays.asList(8, 9, 10, 11, 12), allIds());
        // Each day's built-in row survives with sound id "d" plus the day number, so day 3 gives
        // "d3".
        for (int day = 1; day <= 7; day++)
            assertEquals("d" + day, DBAdapter.getInstance(app).getTodayZekr(day).getSoundId());
    }
}
