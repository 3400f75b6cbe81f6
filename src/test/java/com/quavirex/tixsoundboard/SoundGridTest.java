package com.quavirex.tixsoundboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.quavirex.tixsoundboard.adapter.SoundListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundGridTest {

    static final int[] SLOTS = {R.id.sound_1, R.id.sound_2, R.id.sound_3, R.id.sound_4,
            R.id.sound_5, R.id.sound_6, R.id.sound_7, R.id.sound_8, R.id.sound_9};

    static int iconOf(Activity activity, int viewId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsEachSlotsDefaultSoundAndHidesTheBanner() throws Exception {
        Activity grid = StartApp.launch();
        for (int i = 0; i < SLOTS.length; i++) {
            assertEquals((int) SoundListAdapter.sound_list[SoundListAdapter.defaultSoundIndexes[i]].icon,
                    iconOf(grid, SLOTS[i]));
        }
        assertEquals(View.GONE, grid.findViewById(R.id.adView).getVisibility());
    }
}
