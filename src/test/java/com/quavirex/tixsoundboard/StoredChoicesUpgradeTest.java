/*
 * Robolectric tests of how the grid treats slot choices stored under another config version: store
 * writes nine indexes and an optional version into SB_PREFS, and startGridShowing starts the grid,
 * checks each slot's icon and reads the indexes back.
 */
package com.quavirex.tixsoundboard;

import static com.quavirex.tixsoundboard.adapter.SoundListAdapter.SPKEY_CFG_VERSION;
import static com.quavirex.tixsoundboard.adapter.SoundListAdapter.SPKEY_SOUND_INDEX;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.quavirex.tixsoundboard.adapter.SoundListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid's start with choices stored under another config version. */
@RunWith(RobolectricTestRunner.class)
public class StoredChoicesUpgradeTest {

    /**
     * One stored sound_list index per slot, slot i under SPKEY_SOUND_INDEX + i.
     */
    static final int[] STORED = {0, 2, 20, 21, 32, 33, 47, 50, 1};

    static SharedPreferences store(Integer version) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(SoundListAdapter.SB_PREFS, 0);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < STORED.length; i++) {
            editor.putInt(SPKEY_SOUND_INDEX + i, STORED[i]);
        }
        // null leaves the version key absent.
        if (version != null) {
            editor.putInt(SPKEY_CFG_VERSION, version);
        }
        // commit writes synchronously, so the grid started next reads these values.
        editor.commit();
        return prefs;
    }

    /** Starts the grid, checks that it shows these sounds and returns the indexes then stored. */
    static int[] startGridShowing(int[] indexes, SharedPreferences prefs) {
        SoundGridAcitivty grid = Robolectric.buildActivity(SoundGridAcitivty.class).setup().get();
        int[] stored = new int[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            assertEquals((int) SoundListAdapter.sound_list[indexes[i]].icon,
                    SoundGridTest.iconOf(grid.findViewById(SoundGridTest.SLOTS[i])));
            // -1 shows a slot key that is absent after start.
            stored[i] = prefs.getInt(SPKEY_SOUND_INDEX + i, -1);
        }
        return stored;
    }

    @Test
    public void olderVersionShiftsEachIndexByTheSumOfItsRangesAndIsSavedAsCurrent() {
        SharedPreferences prefs = store(1);
        // Each index grows by its own amount: 2 becomes 3 (+1), 21 becomes 23 (+2), 47 becomes 51
        // (+4), while 0 and 1 stay.
        int[] shifted = {0, 3, 21, 23, 34, 36, 51, 54, 1};
        assertArrayEquals(shifted, startGridShowing(shifted, prefs));
        assertEquals(2, prefs.getInt(SPKEY_CFG_VERSION, 0));
    }

    @Test
    public void newerVersionKeepsTheIndexesAndIsLowered() {
        SharedPreferences prefs = store(3);
        assertArrayEquals(STORED, startGridShowing(STORED, prefs));
        // A newer stored version keeps the indexes but is rewritten as 2.
        assertEquals(2, prefs.getInt(SPKEY_CFG_VERSION, 0));
    }

    @Test
    public void missingVersionKeepsTheIndexesAndWritesNothing() {
        SharedPreferences prefs = store(null);
        assertArrayEquals(STORED, startGridShowing(STORED, prefs));
        // Only the nine slot keys remain: neither a version key nor any other key was written.
        assertEquals(STORED.length, prefs.getAll().size());
    }
}
