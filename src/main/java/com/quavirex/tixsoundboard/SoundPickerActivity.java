/*
 * Lists the candidate sounds through a SoundListAdapter and returns the tapped one to the caller.
 * A tap fills a result Intent with the list position, the adapter's item id, and the item's
 * SoundData icon and name under the EXTRA_ keys, then sets RESULT_OK and finishes. Leaving without
 * a tap sets no result. onPause and onStop forward to the adapter's pause and stop.
 */
package com.quavirex.tixsoundboard;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavirex.tixsoundboard.adapter.SoundListAdapter;
import com.quavirex.tixsoundboard.data.SoundData;

/**
 * Select from a list of candidate sounds
 */
public class SoundPickerActivity extends AppCompatActivity {

    /**
     * These keys are shared with SoundGridAcitivty, which reads the list position and icon extras.
     */
    public static final String EXTRA_SOUND_LIST_POS = "SoundListPos";
    public static final String EXTRA_SOUND_RESOURCE_ID = "SoundResId";
    public static final String EXTRA_SOUND_ICON_ID = "SoundIconId";
    public static final String EXTRA_SOUND_NAME = "SoundName";

    /**
     * Kept as a field so onPause and onStop can reach the adapter created in onCreate.
     */
    private SoundListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_picker);

        ListView soundList = findViewById(R.id.sound_pick_list);
        listAdapter = new SoundListAdapter(this);
        soundList.setAdapter(listAdapter);

        soundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The position is the adapter index; the grid wraps it modulo sound_list length
                // before use.
                result.putExtra(EXTRA_SOUND_LIST_POS, position);
                result.putExtra(EXTRA_SOUND_RESOURCE_ID, parent.getAdapter().getItemId(position));
                result.putExtra(EXTRA_SOUND_ICON_ID,
                        ((SoundData) parent.getAdapter().getItem(position)).icon);
                result.putExtra(EXTRA_SOUND_NAME,
                        ((SoundData) parent.getAdapter().getItem(position)).name);
                setResult(RESULT_OK, result);
                finish();
            }
        });

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers these callbacks running when onCreate never assigned the adapter.
        if (listAdapter != null) {
            listAdapter.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listAdapter != null) {
            listAdapter.stop();
        }
    }
}
