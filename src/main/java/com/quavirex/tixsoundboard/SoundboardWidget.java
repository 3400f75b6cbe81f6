/*
 * Home-screen widget that shows and plays the sound assigned to grid slot 0. onUpdate clears the
 * cached soundIndex, rereads it from shared preferences, and redraws each widget with that sound's
 * icon and a click that broadcasts TIX_SB_WIDGET_PLAY_SOUND back to this provider. onReceive
 * handles that action by replacing the static MediaPlayer with one for the cached sound. Because
 * soundIndex and mp are static, they carry across broadcasts only while the process lives.
 */
package com.quavirex.tixsoundboard;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.widget.RemoteViews;

import com.quavirex.tixsoundboard.adapter.SoundListAdapter;

/**
 * Implementation of App Widget functionality.
 */
public class SoundboardWidget extends AppWidgetProvider {

    /**
     * Set as the action of the widget's click intent and matched in onReceive.
     */
    public static final String TIX_SB_WIDGET_PLAY_SOUND = "tixsoundboard.PLAY_WIDGET_SOUND";

    /**
     * A value of -1 means the index has not been read; getSoundIndex fills it on first use.
     */
    private static int soundIndex = -1;
    private static MediaPlayer mp;

    /**
     * Get Sound Index to Sound List for widget from settings
     */
    public int getSoundIndex(Context c) {
        // Reads slot 0's stored position, falling back to defaultSoundIndexes[0], and wraps it
        // into sound_list; the result stays cached until onUpdate resets it.
        if (soundIndex < 0) {
            SharedPreferences settings = c.getSharedPreferences(
                    SoundListAdapter.SB_PREFS, Context.MODE_PRIVATE);
            soundIndex = settings.getInt(
                    SoundListAdapter.SPKEY_SOUND_INDEX+Integer.toString(0),
                    SoundListAdapter.defaultSoundIndexes[0])
                    % SoundListAdapter.sound_list.length;
        }
        return soundIndex;
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId, int soundIndex) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.soundboard_widget);
        views.setImageViewResource(R.id.widget_sound, SoundListAdapter.sound_list[soundIndex].icon);

        Intent intent = new Intent(context, SoundboardWidget.class);
        intent.setAction(TIX_SB_WIDGET_PLAY_SOUND);

        // Every widget builds the same intent with request code 0, so all of them fire the same
        // play broadcast.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);

        views.setOnClickPendingIntent(R.id.widget_sound, pending);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
        // With the last widget removed, the shared player is released.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Other actions, including widget update broadcasts, are dispatched by super.onReceive,
        // for example to onUpdate.
        if (TIX_SB_WIDGET_PLAY_SOUND.equals(intent.getAction())) {

            // Releasing the previous player first means a new tap cuts off a sound that is still
            // playing.
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
            }

            mp = MediaPlayer.create(context,
                    SoundListAdapter.sound_list[getSoundIndex(context)].getSid());

            mp.start();
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        soundIndex = -1; // Force to re-read from Shared Preferences
        // Every widget is drawn with the same index, so all of them show slot 0's sound.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, getSoundIndex(context));
        }
    }
}
