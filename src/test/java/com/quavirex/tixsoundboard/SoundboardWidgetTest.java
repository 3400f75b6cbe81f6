/*
 * Robolectric test of the home-screen widget: it shows slot 0's sound, plays it on tap, follows a
 * pick made in the grid, and releases its player when the last widget is disabled. Player order
 * comes from SoundGridTest.recordPlayers.
 */
package com.quavirex.tixsoundboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.quavirex.tixsoundboard.adapter.SoundListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundboardWidgetTest {

    @Test
    public void widgetShowsAndPlaysSlotZerosSoundAndFollowsTheGrid() {
        List<MediaPlayer> players = SoundGridTest.recordPlayers();
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Creating the widget runs the provider's update, which renders the layout the view below
        // is read from.
        int id = widgets.createWidget(SoundboardWidget.class, R.layout.soundboard_widget);

        // Slot 0's default is sound_list[22], a sound with one variant
        View image = widgets.getViewFor(id).findViewById(R.id.widget_sound);
        assertEquals((int) SoundListAdapter.sound_list[22].icon, SoundGridTest.iconOf(image));
        image.performClick();
        // The tap's work is queued on the main looper; idling runs it before the player is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.raw.zachem_ja_posmotrel_eto_govno, shadowOf(players.get(0)).getSourceResId());
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());

        SoundGridAcitivty grid = Robolectric.buildActivity(SoundGridAcitivty.class).setup().get();
        grid.findViewById(R.id.sound_1).performLongClick();
        // Only the position extra is given; sound 41 must still reach slot 0 and the widget.
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(SoundPickerActivity.EXTRA_SOUND_LIST_POS, 41));
        shadowOf(Looper.getMainLooper()).idle();

        // The widget is rendered again after the update, so its view is fetched anew instead of
        // reusing the old one.
        image = widgets.getViewFor(id).findViewById(R.id.widget_sound);
        assertEquals((int) SoundListAdapter.sound_list[41].icon, SoundGridTest.iconOf(image));
        image.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap must release the first player before playing the new sound.
        assertEquals(State.END, shadowOf(players.get(0)).getState());
        assertEquals(R.raw.randomnij_komment, shadowOf(players.get(1)).getSourceResId());

        // The system's broadcast when the last widget is removed
        widgets.getAppWidgetProviderFor(id).onReceive(context,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Disabling must release the playing player.
        assertEquals(State.END, shadowOf(players.get(1)).getState());
    }
}
