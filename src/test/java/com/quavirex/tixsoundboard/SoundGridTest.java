/*
 * Robolectric tests of the nine-slot grid, reading back drawables, media players, stored
 * preferences and broadcasts. recordPlayers installs static hooks on ShadowMediaPlayer that
 * collect each created player in creation order, and iconOf reads which resource an ImageView was
 * drawn from. Picker results reach the grid through receiveResult with the grid's own request
 * intent.
 */
package com.quavirex.tixsoundboard;

import static android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavirex.tixsoundboard.adapter.SoundListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundGridTest {

    /**
     * Slot i is SLOTS[i]; the tests show view sound_(i+1) storing its choice under SPKEY_SOUND_i,
     * e.g. sound_3 under SPKEY_SOUND_2.
     */
    static final int[] SLOTS = {R.id.sound_1, R.id.sound_2, R.id.sound_3, R.id.sound_4,
            R.id.sound_5, R.id.sound_6, R.id.sound_7, R.id.sound_8, R.id.sound_9};

    /** The drawable resource that an ImageView shows. */
    static int iconOf(View view) {
        // Throws ClassCastException for a view that is not an ImageView; yields the drawable's
        // source resource id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsEachSlotsDefaultSoundAndHidesTheBanner() throws Exception {
        Activity grid = StartApp.launch();
        for (int i = 0; i < SLOTS.length; i++) {
            // The (int) cast makes both sides primitive, so assertEquals compares numbers rather
            // than boxed objects.
            assertEquals((int) SoundListAdapter.sound_list[SoundListAdapter.defaultSoundIndexes[i]].icon,
                    iconOf(grid.findViewById(SLOTS[i])));
        }
        // The stub AdView fails every load with error code 3; after that the banner must be GONE.
        assertEquals(View.GONE, grid.findViewById(R.id.adView).getVisibility());
    }

    /** The host's part: media it knows, and each player that the app creates. */
    static List<MediaPlayer> recordPlayers() {
        List<MediaPlayer> players = new ArrayList<>();
        // Any data source is reported as 1000 ms long with no preparation delay, so players the
        // app builds can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Players are appended in creation order, so index 0 is the first one made after this
        // call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    @Test
    public void tapPlaysTheSlotsSoundOrTheThemeOnePlayerAtATime() {
        List<MediaPlayer> players = recordPlayers();
        ActivityController<SoundGridAcitivty> controller =
                Robolectric.buildActivity(SoundGridAcitivty.class).setup();

        controller.get().findViewById(R.id.sound_2).performClick();
        // Slot 2's default is sound_list[41], a sound with one variant
        assertEquals(R.raw.randomnij_komment, shadowOf(players.get(0)).getSourceResId());

        // The logo tap must release the slot's player (END); either of the two themes may play.
        controller.get().findViewById(R.id.logo).performClick();
        assertEquals(State.END, shadowOf(players.get(0)).getState());
        assertTrue(Arrays.asList(R.raw.main_theme_1, R.raw.main_theme_2)
                .contains(shadowOf(players.get(1)).getSourceResId()));
        assertEquals(State.STARTED, shadowOf(players.get(1)).getState());

        // pause stops the playing theme and stop then releases it.
        controller.pause();
        assertEquals(State.STOPPED, shadowOf(players.get(1)).getState());
        controller.stop();
        assertEquals(State.END, shadowOf(players.get(1)).getState());
    }

    @Test
    public void longPressChangesTheSlotThroughThePickerAndKeepsTheChoice() {
        SoundGridAcitivty grid = Robolectric.buildActivity(SoundGridAcitivty.class).setup().get();
        grid.findViewById(R.id.sound_3).performLongClick();
        // The long press must have started the picker for a result.
        ShadowActivity.IntentForResult request = shadowOf(grid).getNextStartedActivityForResult();
        SoundPickerActivity picker =
                Robolectric.buildActivity(SoundPickerActivity.class, request.intent).setup().get();
        ((ListView) picker.findViewById(R.id.sound_pick_list)).performItemClick(null, 5, 0);
        // Hands the picker's own result code and intent back to the grid, keyed by the original
        // request.
        shadowOf(grid).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());

        int picked = SoundListAdapter.sound_list[5].icon;
        assertEquals(picked, iconOf(grid.findViewById(R.id.sound_3)));
        // The third slot stores under the zero-based key SPKEY_SOUND_2 in SB_PREFS; -1 would mean
        // nothing was stored.
        assertEquals(5, grid.getSharedPreferences(SoundListAdapter.SB_PREFS, 0).getInt("SPKEY_SOUND_2", -1));
        // The pick must also send ACTION_APPWIDGET_UPDATE addressed to SoundboardWidget as the
        // first broadcast.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(SoundboardWidget.class.getName(), update.getComponent().getClassName());

        // Backing out of the picker changes nothing
        grid.findViewById(R.id.sound_3).performLongClick();
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(picked, iconOf(grid.findViewById(R.id.sound_3)));

        SoundGridAcitivty next = Robolectric.buildActivity(SoundGridAcitivty.class).setup().get();
        assertEquals(picked, iconOf(next.findViewById(R.id.sound_3)));
    }

    @Test
    public void aPickStillReachesItsSlotWhenTheGridIsRecreatedMeanwhile() {
        ActivityController<SoundGridAcitivty> controller =
                Robolectric.buildActivity(SoundGridAcitivty.class).setup();
        controller.get().findViewById(R.id.sound_4).performLongClick();
        Intent request = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // recreate replaces the activity instance, so the slot the request was for must outlive
        // the old instance.
        controller.recreate();
        // Only position and icon extras are supplied; sound 7 must land on the fourth slot, key
        // SPKEY_SOUND_3.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(SoundPickerActivity.EXTRA_SOUND_LIST_POS, 7)
                        .putExtra(SoundPickerActivity.EXTRA_SOUND_ICON_ID, SoundListAdapter.sound_list[7].icon));

        assertEquals((int) SoundListAdapter.sound_list[7].icon, iconOf(controller.get().findViewById(R.id.sound_4)));
        assertEquals(7, controller.get().getSharedPreferences(SoundListAdapter.SB_PREFS, 0).getInt("SPKEY_SOUND_3", -1));
    }
}
