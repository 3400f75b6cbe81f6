/*
 * Shows a nine-slot soundboard plus a logo button: a tap plays that slot's sound and a long press
 * opens the picker for that slot. onCreate builds soundGrid from shared preferences through
 * SoundListAdapter and binds the nine views into imageGrid, so soundGrid[i] and imageGrid[i]
 * always describe the same slot. A long press records the slot in pickSoundFor and launches
 * SoundPickerActivity. onActivityResult then replaces that slot's sound and icon, stores the
 * chosen list position under a per-slot preference key, and broadcasts a widget update. Only one
 * MediaPlayer is held at a time; it is released before a new one is created and when the activity
 * stops.
 */
package com.quavirex.tixsoundboard;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.quavirex.tixsoundboard.adapter.SoundListAdapter;
import com.quavirex.tixsoundboard.data.SoundData;

/**
 * Main Sound Grid activity
 */
public class SoundGridAcitivty extends AppCompatActivity implements View.OnLongClickListener, View.OnClickListener {

    /**
     * Checked in onActivityResult so that only picker results change the grid.
     */
    static final int PICK_SOUND_REQUEST = 1;  // The request code for picking new sound
    /**
     * Passed with the stored config version to populateSoundGridByVersion, and used as the
     * fallback when no version is stored yet.
     */
    static final int TIX_SB_VERSION = 2;
    /**
     * Sizes imageGrid and bounds the icon loop, so it must match the nine sound_N views wired in
     * onCreate.
     */
    static final int SOUND_GRID_SIZE = 9;

    /**
     * Opened on SoundListAdapter.SB_PREFS, the same store SoundboardWidget reads slot 0's sound
     * index from.
     */
    private SharedPreferences settings;

    /**
     * Its visibility follows the load result: it is hidden when a load fails and shown when one
     * succeeds.
     */
    private AdView mAdView;

    // Keep records of media
    private SoundData[] soundGrid;
    /**
     * Parallel to soundGrid: index i holds the view for slot i.
     */
    private ImageView[] imageGrid;

    // Current picking sound for position
    private int pickSoundFor = -1;

    // Animation related
    private Animator animator;
    /**
     * Plays on a slot whose sound was just replaced; animator plays on whichever view was tapped.
     */
    private Animator appearator;

    // Media playback
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_grid_acitivty);
        // A pick in progress survives recreation, e.g. rotation while the picker is open.
        if (savedInstanceState != null) {
            // A value of -1 means no pick is in progress.
            pickSoundFor = savedInstanceState.getInt("pickSoundFor", -1);
        }
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        settings = getSharedPreferences(SoundListAdapter.SB_PREFS, MODE_PRIVATE);
        // With no stored version this yields TIX_SB_VERSION, so a first run passes two equal
        // versions to populateSoundGridByVersion.
        int configVersion = settings.getInt(
                SoundListAdapter.SPKEY_CFG_VERSION,
                TIX_SB_VERSION);

        // Update user settings per version change and user edits
        soundGrid = SoundListAdapter.populateSoundGridByVersion(
                TIX_SB_VERSION, configVersion, SOUND_GRID_SIZE, settings);

        // Each animator is one instance reused for every target, so callers end it before
        // retargeting.
        animator = AnimatorInflater.loadAnimator(this, R.animator.blob);
        appearator = AnimatorInflater.loadAnimator(this, R.animator.appear);

        ImageView logoImg = findViewById(R.id.logo);
        logoImg.setOnClickListener(this);

        imageGrid = new ImageView[SOUND_GRID_SIZE];

        // This activity is the click and long-click listener for every slot; the handlers map the
        // view id back to a slot index.
        ImageView img1 = findViewById(R.id.sound_1);
        img1.setOnClickListener(this);
        img1.setOnLongClickListener(this);
        ImageView img2 = findViewById(R.id.sound_2);
        img2.setOnClickListener(this);
        img2.setOnLongClickListener(this);
        ImageView img3 = findViewById(R.id.sound_3);
        img3.setOnClickListener(this);
        img3.setOnLongClickListener(this);
        ImageView img4 = findViewById(R.id.sound_4);
        img4.setOnClickListener(this);
        img4.setOnLongClickListener(this);
        ImageView img5 = findViewById(R.id.sound_5);
        img5.setOnClickListener(this);
        img5.setOnLongClickListener(this);
        ImageView img6 = findViewById(R.id.sound_6);
        img6.setOnClickListener(this);
        img6.setOnLongClickListener(this);
        ImageView img7 = findViewById(R.id.sound_7);
        img7.setOnClickListener(this);
        img7.setOnLongClickListener(this);
        ImageView img8 = findViewById(R.id.sound_8);
        img8.setOnClickListener(this);
        img8.setOnLongClickListener(this);
        ImageView img9 = findViewById(R.id.sound_9);
        img9.setOnClickListener(this);
        img9.setOnLongClickListener(this);

        // This order defines the slot index, from sound_1 at index 0 to sound_9 at index 8, and it
        // must agree with the switch tables in onClick and onLongClick.
        imageGrid[0] = img1;
        imageGrid[1] = img2;
        imageGrid[2] = img3;
        imageGrid[3] = img4;
        imageGrid[4] = img5;
        imageGrid[5] = img6;
        imageGrid[6] = img7;
        imageGrid[7] = img8;
        imageGrid[8] = img9;

        // Setup grid icons
        for (int i = 0; i < SOUND_GRID_SIZE; i++) {
            // icon is a drawable resource id taken from the slot's SoundData.
            imageGrid[i].setImageResource(soundGrid[i].icon);
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onClick(View v) {
        // An id outside the switch leaves playID at 0, so slot 0's sound plays.
        int id = v.getId();
        int playID = 0;
        boolean playLogo = false;
        switch (id) {
            case R.id.logo:
                playLogo = true;
                break;
            case R.id.sound_1:
                playID = 0;
                break;
            case R.id.sound_2:
                playID = 1;
                break;
            case R.id.sound_3:
                playID = 2;
                break;
            case R.id.sound_4:
                playID = 3;
                break;
            case R.id.sound_5:
                playID = 4;
                break;
            case R.id.sound_6:
                playID = 5;
                break;
            case R.id.sound_7:
                playID = 6;
                break;
            case R.id.sound_8:
                playID = 7;
                break;
            case R.id.sound_9:
                playID = 8;
                break;
            default:
                break;
        }

        // Animate
        animator.end();
        // The end() call above finishes any running pulse before the animator moves to the new
        // view.
        animator.setTarget(v);
        animator.start();

        // From here playID no longer holds a slot index but the raw sound resource id returned by
        // getSid().
        if (playLogo) {
            playID = SoundListAdapter.main_theme.getSid();
        } else {
            playID = soundGrid[playID].getSid();
        }

        // Stopping and releasing the previous player keeps one sound playing at a time, so a quick
        // second tap cuts off the first.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
        }

        // create() returns a player that is already prepared, so start() can follow directly.
        mp = MediaPlayer.create(getApplicationContext(), playID);

        mp.start();
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        int pickID = -1;
        switch (id) {
            case R.id.sound_1:
                pickID = 0;
                break;
            case R.id.sound_2:
                pickID = 1;
                break;
            case R.id.sound_3:
                pickID = 2;
                break;
            case R.id.sound_4:
                pickID = 3;
                break;
            case R.id.sound_5:
                pickID = 4;
                break;
            case R.id.sound_6:
                pickID = 5;
                break;
            case R.id.sound_7:
                pickID = 6;
                break;
            case R.id.sound_8:
                pickID = 7;
                break;
            case R.id.sound_9:
                pickID = 8;
                break;
            default:
                break;
        }

        // The slot must survive until onActivityResult reads it after the picker returns;
        // onSaveInstanceState carries it across recreation.
        pickSoundFor = pickID;

        Intent intent = new Intent(this, SoundPickerActivity.class);
        startActivityForResult(intent, PICK_SOUND_REQUEST);
        // Returning true consumes the long click, so releasing the slot does not also play it.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than RESULT_OK such as backing out of the
        // picker, leaves the grid and pickSoundFor unchanged.
        if (requestCode == PICK_SOUND_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The modulo keeps the position inside sound_list. With 55 sounds, 58 becomes 3. A
                // missing extra gives 0.
                final int newSoundPos = data.getIntExtra(SoundPickerActivity.EXTRA_SOUND_LIST_POS,
                        0) % SoundListAdapter.sound_list.length;


                // Set new sound to according grid
                soundGrid[pickSoundFor] = SoundListAdapter.sound_list[newSoundPos];
                // The icon comes from the picker's extra, falling back to R.drawable.circle when
                // that extra is missing, not from the stored SoundData.
                imageGrid[pickSoundFor].setImageResource(
                        data.getIntExtra(SoundPickerActivity.EXTRA_SOUND_ICON_ID, R.drawable.circle));

                // Copied to a final local because the Runnable runs later, after pickSoundFor has
                // been reset to -1 below.
                final int animateGridIndex = pickSoundFor;
                // Plays the appear animation on the changed slot 150 ms after this call.
                imageGrid[animateGridIndex].postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appearator.end();
                        appearator.setTarget(imageGrid[animateGridIndex]);
                        appearator.start();
                    }
                }, 150);

                // Save the change to Preference
                SharedPreferences.Editor editor = settings.edit();
                // The key is SPKEY_SOUND_INDEX followed by the slot number, so slot 3 is stored
                // under SPKEY_SOUND_INDEX + "3". The value is the position already wrapped above,
                // and commit() writes it synchronously before the widget broadcast.
                editor.putInt(SoundListAdapter.SPKEY_SOUND_INDEX + Integer.toString(pickSoundFor),
                        newSoundPos);
                editor.commit();

                // Update widgets
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
                ComponentName widgetComponent = new ComponentName(this, SoundboardWidget.class);
                // The broadcast carries every placed widget id, so SoundboardWidget.onUpdate
                // rereads slot 0's sound and redraws each widget.
                int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
                Intent update = new Intent(this, SoundboardWidget.class);
                update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                this.sendBroadcast(update);

                // Marks that no pick is pending anymore.
                pickSoundFor = -1;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate so a pick that is in flight still finds its slot.
        outState.putInt("pickSoundFor", pickSoundFor);
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();

        // This only stops playback and keeps the player, which is released by onStop or by the
        // next tap.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing the player and setting mp to null frees it while the activity is hidden, and
        // the next tap creates a fresh player.
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }
}
