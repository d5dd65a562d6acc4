package com.alterel.android.opensea;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.alterel.android.opensea.def.Music;
import com.alterel.android.opensea.uii.R;
import com.alterel.android.opensea.util.DebugLog;

import java.io.IOException;

/**
 * Sound effects (res/raw, through a SoundPool) and the music tracks of def/Music (assets, through
 * MediaPlayer). Nothing plays while sound is off.
 */
public class SoundSystem {

	// Set while a menu screen is resumed: its onStop then leaves the flute playing.
	public static boolean keepMusic = false;

	// null when the track could not be loaded
	public static Track musicFlute;
	public static Track musicExodus;
	public static Track musicPopeye;
	// track of the level, picked by MissionSystem
	public static Track musicCurrent;

	// effect ids for play(), set by loadAll()
	public static int heroSaved;
	public static int menuSwoosh;
	public static int missionFailed;
	public static int missionSuccess;
	public static int treasurePicked;

	private static final int MAX_STREAMS = 4;

	private Context mContext;
	private SoundPool mSoundPool;
	private boolean mSoundEnabled = true;
	private Track[] mTracks = {};

	public SoundSystem(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	public void loadAll() {
		heroSaved = mSoundPool.load(mContext, R.raw.hero_saved, 1);
		menuSwoosh = mSoundPool.load(mContext, R.raw.menu_swoosh, 1);
		missionFailed = mSoundPool.load(mContext, R.raw.mission_failed, 1);
		missionSuccess = mSoundPool.load(mContext, R.raw.mission_success, 1);
		treasurePicked = mSoundPool.load(mContext, R.raw.treasure_picked, 1);

		musicFlute = loadTrack(Music.PATH_INTRO_FLUTE);
		musicExodus = loadTrack(Music.PATH_EXODUS);
		musicPopeye = loadTrack(Music.PATH_POPEYE);
		mTracks = new Track[] {musicFlute, musicExodus, musicPopeye};
	}

	private Track loadTrack(String path) {
		MediaPlayer player = new MediaPlayer();
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(path);
			player.setDataSource(afd);
			afd.close();
			player.setLooping(true);
			player.prepare();
		} catch (IOException e) {
			DebugLog.e("Sound", "cannot load " + path + " : " + e);
			player.release();
			return null;
		}
		return new Track(player);
	}

	/**
	 * Plays an effect id of this class; loop repeats it until the pool stops it.
	 */
	public void play(int soundId, boolean loop, int priority) {
		if (mSoundEnabled) {
			mSoundPool.play(soundId, 1.0f, 1.0f, priority, loop ? -1 : 0, 1.0f);
		}
	}

	/**
	 * Off: the effects and the tracks playing stop. On (the main menu's switch): the flute plays
	 * if a menu is showing.
	 */
	public void setSoundEnabled(boolean soundEnabled) {
		mSoundEnabled = soundEnabled;
		if (!soundEnabled) {
			for (Track track : mTracks) {
				if (track != null) {
					track.pause();
				}
			}
			mSoundPool.autoPause();
		} else if (keepMusic && musicFlute != null) {
			musicFlute.play();
		}
	}

	/**
	 * A looping music track. One track plays at a time: play() pauses the others.
	 */
	public class Track {
		private MediaPlayer mPlayer;

		private Track(MediaPlayer player) {
			mPlayer = player;
		}

		public void play() {
			if (mSoundEnabled && !mPlayer.isPlaying()) {
				for (Track track : mTracks) {
					if (track != null && track != this) {
						track.pause();
					}
				}
				mPlayer.start();
			}
		}

		public void pause() {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}
	}
}
