/*
 * Shows a fixed table of sounds in an Android list and plays one when its row's play button is
 * tapped, reusing one MediaPlayer held by the adapter. getView binds each row and tags its button
 * with that row's SoundData; onClick reads the tag and hands getSid() to MediaPlayer.create. pause
 * and stop act on the same player, and stop also releases it. The static
 * populateSoundGridByVersion fills a grid from sound indexes saved in SharedPreferences. When the
 * saved config version is older than the app version, it shifts those indexes through
 * translateListIndex and writes them back with the new version.
 */
package com.quavirex.tixsoundboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavirex.tixsoundboard.R;
import com.quavirex.tixsoundboard.data.ChangeSet;
import com.quavirex.tixsoundboard.data.RangeDelta;
import com.quavirex.tixsoundboard.data.SoundData;

import java.util.ArrayList;
import java.util.Iterator;

public class SoundListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	
	public static final SoundData main_theme = new SoundData("This is Хорошо", R.drawable.circle,
			new Integer[] {R.raw.main_theme_1, R.raw.main_theme_2});
	
	/**
	 * An entry's position in this array is the index saved in preferences for a grid slot, so
	 * inserting or reordering entries moves saved indexes, and translateListIndex shifts them by
	 * ranges of this array. Entries built with an Integer[] carry several raw resources.
	 */
	public static final SoundData[] sound_list = {
		new SoundData("ААААвсталия!", R.drawable.ic_avstralija, R.raw.aaavstralija_1),
		new SoundData("ААААвсталия! Lee Kei", R.drawable.ic_avstralija, R.raw.aaavstralija_likei),
		new SoundData("ААААвсталия! Музыкальная", R.drawable.ic_avstralija, R.raw.aaaaavstralija_2),
		new SoundData("АДВОКАД", R.drawable.ic_advokad, R.raw.advokat),
		new SoundData("Ахаха... Нет!", R.drawable.ic_ahahaha_net, R.raw.ahahaha_net),
		new SoundData("Ахаха... Нет!+", R.drawable.ic_ahahaha_net, R.raw.ahahaha_net_vot_vam_eshe),
		new SoundData("Бьюти блог", R.drawable.ic_beauty_blog, R.raw.beauty_blog_s_davydovim),
		new SoundData("Белоруссия", R.drawable.ic_belorussija, R.raw.belorussija),
		new SoundData("Бобо не меня", R.drawable.ic_bobo_ne_menja, R.raw.lubitj_bobo_ne_menja),
		new SoundData("Бооооль", R.drawable.ic_booolj, R.raw.booolj),
		new SoundData("Вертикальное видео", R.drawable.ic_vertikalnoe_video, R.raw.vertikalnoe_video_kalechit),
		new SoundData("Видео прислал...", R.drawable.ic_smog_prislat, R.raw.smog_mne_video_prislat),
		new SoundData("Всмяточку", R.drawable.ic_vsjamotchku, R.raw.vsmjatochku),
		new SoundData("г - лоГика", R.drawable.ic_g_logika, R.raw.g_logika),
		new SoundData("Гейские шутки", R.drawable.ic_gejskie_shutki, R.raw.gejskie_shutki),
		new SoundData("Голый мужык", R.drawable.ic_golij_muzhik, R.raw.golij_muzhik),
		new SoundData("Да что за..!", R.drawable.ic_da_chto_za, R.raw.da_chto_za),
		new SoundData("До пятницы!", R.drawable.ic_do_pjatnici, R.raw.do_pjatnici),
		new SoundData("Дратути", R.drawable.ic_dratuti, R.raw.dratuti),
		new SoundData("Житуха бандюгана", R.drawable.ic_zhituha_bandjugana, R.raw.zhituha_bandjugana_full),
		new SoundData("Жри железо!", R.drawable.ic_zhri_zhelezo, R.raw.zhri_zhelezo),
		new SoundData("За работу!", R.drawable.ic_za_rabotu, R.raw.za_rabotu),
		new SoundData("Зачем я посмотрел это говно?!", R.drawable.ic_zachem_ja_posmotrel_eto_dermo, R.raw.zachem_ja_posmotrel_eto_govno),
		new SoundData("И это хорошо!", R.drawable.ic_ietohorosho, new Integer[] {
			R.raw.ietohorosho_1, R.raw.ietohorosho_2, R.raw.ietohorosho_3, R.raw.ietohorosho_4, R.raw.ietohorosho_5, 
			R.raw.ietohorosho_6, R.raw.ietohorosho_7, R.raw.ietohorosho_8, R.raw.ietohorosho_9, R.raw.ietohorosho_10, 
			R.raw.ietohorosho_11
		}),
		new SoundData("Издевайся над заикой", R.drawable.ic_izdevajsja_nad_zaikoj, R.raw.izdevajsja_nad_zaikoj),
		new SoundData("Капибара", R.drawable.ic_kapibara, R.raw.kapibara_softer),
		new SoundData("Ккккомбо", R.drawable.ic_kkkkombo, R.raw.kkkkombo),
		new SoundData("Классика жизни", R.drawable.ic_klassika_zhizhni, R.raw.klassika_zhizni),
		new SoundData("На меня смотрят телки!", R.drawable.ic_smotrjat_telki, R.raw.na_menja_smotrjat_telki),
		new SoundData("Ненавиже воздух!", R.drawable.ic_nenavizhu_vozduh, R.raw.nenavizhu_vozduh),
		new SoundData("Носорог трахает человека", R.drawable.ic_nasorog_cheloveka, R.raw.nosorog_trahaet_cheloveka),
		new SoundData("Обнови Шиндоус", R.drawable.ic_windows, R.raw.obnovi_shindows),
		new SoundData("Определенно исскуство", R.drawable.ic_eto_isskustvo, R.raw.opredelenno_isskustvo),
		new SoundData("Остросоциальный юмор", R.drawable.ic_ostrosocialnij_umor, R.raw.ostrosocialnij_jumor),
		new SoundData("Отличный каламбур", R.drawable.ic_kalambur, R.raw.otlichnij_kalambur),
		new SoundData("Ох, ну, нюшню-хаха", R.drawable.ic_oh_nu_njushnjuhaha, R.raw.ohnjushoph),
		new SoundData("Печени цирроз", R.drawable.ic_pecheni_cirroz, new Integer[] {
				R.raw.pecheni_cirroz_1, R.raw.pecheni_cirroz_2, R.raw.pecheni_cirroz_3
		}),
		new SoundData("Плохой юмор", R.drawable.ic_plohoj_umor, R.raw.ochenj_plohoj_umor),
		new SoundData("Принести тарелочку", R.drawable.ic_prinesti_tarelochku, R.raw.dolzhen_prinesti_tarelochku),
		new SoundData("Прожарка!", R.drawable.ic_prozharka, R.raw.prozharka),
		new SoundData("Российские видео с авторегистратора", R.drawable.ic_video_s_registratora, new Integer[] {
				R.raw.rossijskie_video_trap, R.raw.rossijskie_video_drum, R.raw.rossijskie_video_violin, R.raw.rossijskie_video_s_registratora
		}),
		new SoundData("Рандомный коммент", R.drawable.ic_randomnij_komment, R.raw.randomnij_komment),
		new SoundData("Сжечь ведьму!", R.drawable.ic_szhech_vedjmu, R.raw.szhech_vedjmu),
		new SoundData("Сиськи в конце", R.drawable.ic_siski_v_konce, new Integer[] {
				R.raw.siski_v_konce_1, R.raw.siski_v_konce_2, R.raw.siski_v_konce_3, R.raw.siski_v_konce_4, R.raw.siski_v_konce_5,
				R.raw.siski_v_konce_6, R.raw.siski_v_konce_7, R.raw.siski_v_konce_8, R.raw.siski_v_konce_9, R.raw.siski_v_konce_10,
				R.raw.siski_v_konce_11
		}),
		new SoundData("Тактика", R.drawable.ic_taktika, R.raw.taktika),
		new SoundData("Токио дрифт", R.drawable.ic_tokyo_drift, R.raw.tokyo_drift),
		new SoundData("Ха-ха-ха-ха-ха-ха-ха-ха", R.drawable.ic_hahahahahahahaha, R.raw.hahahahaha),
		new SoundData("ЧОООООООО?", R.drawable.ic_choooo, new Integer[] {
				R.raw.choooooo_1, R.raw.choooooo_2, R.raw.choooooo_3, R.raw.choooooo_4, R.raw.choooooo_5,
				R.raw.choooooo_6, R.raw.choooooo_7
		}),
		new SoundData("Что могло пойти ТАК?", R.drawable.ic_chto_moglo_pojti_tak, new Integer[] {
				R.raw.chto_moglo_pojti_tak_1, R.raw.chto_moglo_pojti_tak_2, R.raw.chto_moglo_pojti_tak_3, R.raw.chto_moglo_pojti_tak_4,
				R.raw.chto_moglo_pojti_tak_5
		}),
		new SoundData("Шутки про говно", R.drawable.ic_shutki_pro_govno, R.raw.shutki_pro_govno),
		new SoundData("Шутки про член", R.drawable.ic_shutki_pro_chlen, R.raw.shutki_pro_chlen),
		new SoundData("Это видео баян!", R.drawable.ic_bajan, R.raw.bajan),
		new SoundData("Я ОБОЖАЮ ИНТЕРНЕТ", R.drawable.ic_ja_obozhaju_internet, R.raw.ja_obozhaju_internet),
		new SoundData("Я так не выражаюсь", R.drawable.ic_tak_ne_virozhajusj, R.raw.ja_tak_ne_virazhajusj),
		new SoundData("Япония, какого хрена?", R.drawable.ic_jiponeja, R.raw.jeponija_kakogo_hrena),
	};
	
	/**
	 * Fallback index for each grid slot when no preference is saved; slot 0 falls back to entry
	 * 22. It has nine values, so a gridSize above 9 throws ArrayIndexOutOfBoundsException when the
	 * default is evaluated.
	 */
	public static final int[] defaultSoundIndexes = {22, 41, 1, 9, 46, 10, 20, 37, 21};
	
	public static final String SB_PREFS = "TIXSBPreferences";
	/**
	 * The stored config version is compared against the app version to decide whether saved
	 * indexes need translating.
	 */
	public static final String SPKEY_CFG_VERSION = "SPKEY_CONFIG_VERSION";
	/**
	 * Slot i is stored under this prefix plus the decimal i, e.g. slot 3 under SPKEY_SOUND_3.
	 */
	public static final String SPKEY_SOUND_INDEX = "SPKEY_SOUND_";
	
	/**
	 * Loaded once and shared by every play button.
	 */
	private Animation buttonAnim;
	
	/**
	 * One player for the whole list, so starting a sound ends the previous one; stop sets it to
	 * null, which pause and onClick check for.
	 */
	private MediaPlayer mp;
	
	public SoundListAdapter(Context c) {
		this.context = c;
		
		this.mp = new MediaPlayer();
		
		// Needs context set first; the duration read from the resource is then overridden to 200
		// ms.
		this.buttonAnim = AnimationUtils.loadAnimation(this.context, R.anim.blob);
        buttonAnim.setDuration(200);
	}
	
	@Override
	public int getCount() {
		return sound_list.length;
	}
	
	@Override
	public Object getItem(int position) {
		// The modulo wraps positions at or past the end: with 55 entries, position 57 gives entry
		// 2. A negative position still throws.
		return sound_list[position%sound_list.length];
	}
	
	@Override
	public long getItemId(int position) {
		// The item id is whatever getSid returns, the same value onClick passes to
		// MediaPlayer.create.
		return sound_list[position%sound_list.length].getSid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflator = LayoutInflater.from(this.context);
		View view;
		if (convertView == null) {
			// Inflated without a parent; recycled views take the else branch.
			view = inflator.inflate(R.layout.sound_list_item, null, false);
		} else {
			view = convertView;
		}
		
		// Every field is rebound on each call because a recycled view still shows the row it last
		// held.
		ImageView iview = view.findViewById(R.id.sound_icon);
		iview.setImageResource(sound_list[position%sound_list.length].icon);
		TextView tview = view.findViewById(R.id.sound_name);
		tview.setTextSize(18);
		tview.setText(sound_list[position%sound_list.length].name);
		ImageView b = view.findViewById(R.id.play_button);
		// The tag is how onClick learns which sound belongs to the tapped button, since this one
		// adapter is the listener for every row.
		b.setTag(sound_list[position%sound_list.length]);
		b.setOnClickListener(this);
		
		return view;
	}
	
	public void pause() {
		if (mp != null && mp.isPlaying()) {
			// Uses MediaPlayer.stop, so playback cannot resume from this point; the next onClick
			// builds a new player.
			mp.stop();
		}
	}
	
	public void stop() {
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			// After release the player is unusable, so the field is nulled; later pause calls do
			// nothing, and onClick creates a fresh player.
			mp.release();
			mp = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		v.startAnimation(buttonAnim);
		
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			// The old player is released even when idle, because each click replaces it; without
			// this, every tap would leave a native player allocated.
			mp.release();
		}
		
		mp = MediaPlayer.create(this.context, ((SoundData) v.getTag()).getSid());
		mp.start();
	}
	
	// Static method to handle the grid setup logic, handles resource changes
	public static SoundData[] populateSoundGridByVersion(
			int appVersion, int configVersion, int gridSize, SharedPreferences settings) {
		// Set up the list of changes here
		ChangeSet cs1 = new ChangeSet(
				2, 
				new RangeDelta[] {
						new RangeDelta(2, 50, 1), 
						new RangeDelta(21, 50, 1), 
						new RangeDelta(33, 50, 1), 
						new RangeDelta(47, 50, 1)}
		);
		// Holds the ChangeSet for version 2; translateListIndex reads its RangeDeltas through
		// getMin, getMax and getDelta.
		ArrayList<ChangeSet> changes = new ArrayList<ChangeSet>(1);
		changes.add(cs1);
		
	    SoundData[] soundGrid = new SoundData[gridSize];
		
		// The config is current or newer, so saved indexes are used as they are; the modulo keeps
		// any out-of-range saved value inside sound_list.
		if (appVersion <= configVersion) {
			for (int i = 0; i < gridSize; i++) {
				soundGrid[i] = SoundListAdapter.sound_list[
				    settings.getInt(
						SPKEY_SOUND_INDEX + Integer.toString(i), SoundListAdapter.defaultSoundIndexes[i]) % SoundListAdapter.sound_list.length];
			}
			// The config is newer than the app, so the lower app version is stored; a later
			// upgrade then finds an older config and translates again.
			if (appVersion < configVersion) {
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(SPKEY_CFG_VERSION, appVersion);
				editor.commit();
			}
		} else {
			// Stored indexes predate this version: remap them and save the result
			SharedPreferences.Editor editor = settings.edit();
			
			// Each slot is read, translated, wrapped by the modulo and written back under the same
			// key.
			for (int i = 0; i < gridSize; i++) {
				int listIndex = settings.getInt(SPKEY_SOUND_INDEX + Integer.toString(i), SoundListAdapter.defaultSoundIndexes[i]);
				listIndex = SoundListAdapter.translateListIndex(appVersion, configVersion, listIndex, changes) % sound_list.length;
			    editor.putInt(
						SPKEY_SOUND_INDEX + Integer.toString(i), 
						listIndex
				);
			    soundGrid[i] = SoundListAdapter.sound_list[listIndex];
			}
			// Saving the new version along with the shifted indexes keeps the next launch on the
			// first branch; without it, the deltas would be added again on every launch.
			editor.putInt(SPKEY_CFG_VERSION, appVersion);
			editor.commit();
		}
		
		return soundGrid;
	}
	
	/**
	 * Applies the ChangeSets in list order, each one only if its version is greater than
	 * configVersion, and each to the result of the one before. An empty list returns listIndex
	 * unchanged.
	 */
	public static int translateListIndex(int appVersion, int configVersion, int listIndex, ArrayList<ChangeSet> changes) {
		// For each "update"
		Iterator<ChangeSet> it = changes.iterator();
		while(it.hasNext()){
			ChangeSet set = it.next();
			// if we need to apply it
			if (configVersion < set.getVersion()) {
				RangeDelta[] range = set.getChanges();
				// Offsets from all matching ranges in a set are summed. With ranges 2–50 and
				// 21–50, each with delta 1, index 22 falls in both and becomes 24, while index 1
				// stays 1.
				int listIndexOffset = 0;
				// check the appropriate range deltas
				for (int i = 0; i < range.length; i++) {
					// if this range affects our sound file
					if ((listIndex >= range[i].getMin()) && (listIndex <= range[i].getMax())) {
						// retrieve the offset amount
						listIndexOffset += range[i].getDelta();
					}
				}
				// The offset is added only after every range has been checked, so ranges test the
				// index as it was before this set; an index pushed into another range is not
				// shifted again by the same set.
				listIndex += listIndexOffset;
			}
		}
		return listIndex;
	}
}
