package com.evmevo.games.happybrainfree;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	private static SoundManager _instance;
	private static SoundPool mSoundPool = null;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	// the stream that play last started for each index, which the pool's stop takes
	private static HashMap<Integer, Integer> mStreamMap = new HashMap<Integer, Integer>();
	private static AudioManager mAudioManager;
	private static Context mContext;
	

	private SoundManager(){

	}

	/**
	 * Requests the instance of the Sound Manager and creates it
	 * if it does not exist.
	 
	 * @return Returns the single instance of the SoundManager
	 */
	public static synchronized SoundManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new SoundManager();
		}
		return _instance;
	}

	/**
	 * Initialises the storage for the sounds
	 
	 * @param theContext The Application context
	 */
	public static void initSounds(Context theContext)
	{
		mContext = theContext;
		// At most 4 sounds play at once. This must run before any other static method is used.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Add a new Sound to the SoundPool
	 
	 * @param Index - The Sound Index for Retrieval
	 * @param SoundID - The Android ID for the Sound asset.
	 */
	public static void addSound(int Index,int SoundID)
	{
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public static void loadSounds(int soundSet)
	{
		// Any set below 2, including 0 and negatives, loads the tones; 2 and above loads the atmo
		// sounds.
		if(soundSet < 2) {
			mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.tone1, 1));
			mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.tone2, 1));
			mSoundPoolMap.put(3, mSoundPool.load(mContext, R.raw.tone3, 1));
			mSoundPoolMap.put(4, mSoundPool.load(mContext, R.raw.tone4, 1));
		}
		else {
			mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.atmo1, 1));
			mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.atmo2, 1));
			mSoundPoolMap.put(3, mSoundPool.load(mContext, R.raw.atmo3, 1));
			mSoundPoolMap.put(4, mSoundPool.load(mContext, R.raw.atmo4, 1));
		}
		
		// Index 5 is the button sound whichever set is chosen.
		mSoundPoolMap.put(5, mSoundPool.load(mContext, R.raw.button1, 1));
	}

	/**
	 * Plays a Sound
	 
	 * @param index - The Index of the Sound to be played
	 * @param speed - The playback rate.
	 */
	public static void playSound(int index, float speed)
	{
		/* Current volume on a scale of 0.0 to 1.0 */
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Scales the music stream volume to 0.0–1.0 for both channels; for example, 6 of 15 gives
	    // 0.4.
	    float streamVolume = streamVolumeCurrent / streamVolumeMax;

		try {
			// An index with no loaded sound, or a call after cleanup, throws a
			// NullPointerException here that is swallowed, so nothing plays.
			mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, speed));
		}
		catch (NullPointerException e){
			
		}
	
	}
	
	/**
	 * Stops a sample from playing.
	 
	 * @param index - The index of the sample to be stopped
	 */
	public static void stopSound(int index)
	{
		mSoundPool.stop(mStreamMap.get(index));
	}
	
	/**
	 * Discards all the resourses used by the SoundManager.
	 */
	public static void cleanup()
	{
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;
		
	}

	public static void loadSoundSet(int soundSet) {
		mSoundPool.release();
		// a released pool cannot load sounds, so a fresh one is needed
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// The old sample IDs belong to the released pool, so they are dropped before reloading.
		mSoundPoolMap.clear();
		loadSounds(soundSet);
	}

}
