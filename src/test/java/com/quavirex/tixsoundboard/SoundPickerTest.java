/*
 * Robolectric tests of the sound picker: its list holds every sound, a row tap finishes with
 * RESULT_OK and the sound's extras, a row's play button previews its sound with one live player at
 * a time, and the up arrow leads to the grid. Rows are fetched straight from the adapter rather
 * than from the screen.
 */
package com.quavirex.tixsoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavirex.tixsoundboard.adapter.SoundListAdapter;
import com.quavirex.tixsoundboard.data.SoundData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundPickerTest {

    /**
     * getView with a null convertView inflates a fresh row for any position, even one the list has
     * not laid out.
     */
    static View row(Activity picker, int position) {
        ListView list = picker.findViewById(R.id.sound_pick_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsEverySoundAndATapOnARowReturnsItsExtras() {
        SoundPickerActivity picker = Robolectric.buildActivity(SoundPickerActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.sound_pick_list);
        // Every sound is expected in the list: 55 rows.
        assertEquals(55, list.getAdapter().getCount());
        // sound_list[41] has one variant
        SoundData sound = SoundListAdapter.sound_list[41];
        View row = row(picker, 41);
        assertEquals(sound.name, ((TextView) row.findViewById(R.id.sound_name)).getText().toString());
        assertEquals((int) sound.icon, SoundGridTest.iconOf(row.findViewById(R.id.sound_icon)));

        // A tap must finish the picker with RESULT_OK; position, resource id, icon and name travel
        // back as extras.
        list.performItemClick(row, 41, list.getItemIdAtPosition(41));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(41, result.getIntExtra(SoundPickerActivity.EXTRA_SOUND_LIST_POS, -1));
        // The resource id comes back as a long extra, so it is read with getLongExtra and compared
        // with the int R.raw value.
        assertEquals(R.raw.randomnij_komment,
                result.getLongExtra(SoundPickerActivity.EXTRA_SOUND_RESOURCE_ID, 0));
        assertEquals((int) sound.icon, result.getIntExtra(SoundPickerActivity.EXTRA_SOUND_ICON_ID, 0));
        assertEquals(sound.name, result.getStringExtra(SoundPickerActivity.EXTRA_SOUND_NAME));
    }

    @Test
    public void playButtonPreviewsItsRowsSoundOnePlayerAtATime() {
        List<MediaPlayer> players = SoundGridTest.recordPlayers();
        ActivityController<SoundPickerActivity> controller =
                Robolectric.buildActivity(SoundPickerActivity.class).setup();

        row(controller.get(), 41).findViewById(R.id.play_button).performClick();
        // The newest player belongs to the preview just started.
        MediaPlayer first = players.get(players.size() - 1);
        assertEquals(R.raw.randomnij_komment, shadowOf(first).getSourceResId());
        assertEquals(State.STARTED, shadowOf(first).getState());

        row(controller.get(), 3).findViewById(R.id.play_button).performClick();
        MediaPlayer second = players.get(players.size() - 1);
        // Starting a second preview must release the first (END).
        assertEquals(State.END, shadowOf(first).getState());
        assertEquals(R.raw.advokat, shadowOf(second).getSourceResId());

        // Pausing stops the current preview and stopping releases it.
        controller.pause();
        assertEquals(State.STOPPED, shadowOf(second).getState());
        controller.stop();
        assertEquals(State.END, shadowOf(second).getState());
    }

    @Test
    public void upArrowReturnsToTheGrid() {
        SoundPickerActivity picker = Robolectric.buildActivity(SoundPickerActivity.class).setup().get();
        // The up arrow must be shown: DISPLAY_HOME_AS_UP set in the action bar's options.
        assertTrue((picker.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The home item must be handled by the picker.
        assertTrue(shadowOf(picker).clickMenuItem(android.R.id.home));
        // The host here does not carry out navigateUpTo: the test checks where it leads
        assertEquals(SoundGridAcitivty.class.getName(),
                picker.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
