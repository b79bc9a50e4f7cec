/*
 * Wraps Android audio in static state shared by the whole program: a SoundPool for short effects
 * keyed by raw resource id, and one looping MediaPlayer for background music. One of the two Init
 * methods must run first, since every other method uses the context, pool, map and listener they
 * create. Effects load on first request and play on later requests once the listener's waiting
 * count is zero. The MusicOn and SFXOn flags gate playback.
 */
package com.fenriza.engine3d;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class Sfx {

	/**
	 * Held so the effect volume can follow the current music-stream volume.
	 */
	private static AudioManager mAudioManager;
	private static SoundPool mSoundPool;
	/**
	 * Maps a raw resource id to the SoundPool sound id returned by load; a key present means a
	 * load was already started.
	 */
	private static HashMap<Integer, Integer> soundPoolMap;
	private static OnLoadPlayer mOnLoadPlayer;
	private static MediaPlayer music;
	private static Context mContext;
	/**
	 * Kept so playMusic can recreate the player later; zero means no music resource.
	 */
	private static int mMusicRes;
	private static float mVolume;
	public static boolean MusicOn;
	public static boolean SFXOn;

	public static final float SfxVolume=0.8f;

	/**
	 * Unlike InitSoundsWithoutMusic, this leaves SFXOn unchanged.
	 */
	public static void InitSounds(Context theContext,int MusicRes)
	{
		mContext=theContext;
		mAudioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Up to 20 effects can sound at once, all on the music stream.
		mSoundPool=new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap=new HashMap<Integer, Integer>();
		mOnLoadPlayer=new OnLoadPlayer(mAudioManager);
		mSoundPool.setOnLoadCompleteListener(mOnLoadPlayer);
		mMusicRes=MusicRes;
		music=MediaPlayer.create(mContext, MusicRes);
		if (music!=null)
			music.setLooping(true);

	}

	public static void InitSoundsWithoutMusic(Context theContext)
	{
		mContext=theContext;
		mAudioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mSoundPool=new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap=new HashMap<Integer, Integer>();
		mOnLoadPlayer=new OnLoadPlayer(mAudioManager);
		mSoundPool.setOnLoadCompleteListener(mOnLoadPlayer);
		SFXOn=true;
	}

	public final static void playMenuMusic()
	{
		playMusic();
	}

	public final static void stopMenuMusic()
	{
	}

	public final static void playMusic()
	{
		if (MusicOn)
		{
			// Recreates the player only if a resource id was given.
			if (music==null && mMusicRes!=0)
			{
				music=MediaPlayer.create(mContext, mMusicRes);
				if (music!=null)
					music.setLooping(true);
			}
			if (music!=null && !music.isPlaying())
				music.start();
		}
	}

	public final static void stopMusic()
	{
		if (music!=null && music.isPlaying())
			music.pause();
	}

	/**
	 * Starts an async load only for ids not seen before and raises the listener's waiting count,
	 * so later playSound calls stay silent until it returns to zero.
	 */
	public static void LoadSound(int resId)
	{
		if (soundPoolMap.get(resId)==null)
		{
			int SoundID=mSoundPool.load(mContext, resId, 1);
			mOnLoadPlayer.iWaitingLoadCnt++;
			soundPoolMap.put(resId,SoundID);
		}
	}

	/**
	 * The first call for an id only starts its load and makes no sound; later calls play it once
	 * no loads are pending.
	 */
	public static void playSound(int ID)
	{
		if (SFXOn)
		{
			if (soundPoolMap.get(ID)==null)
			{
				int SoundID=mSoundPool.load(mContext, ID, 1);
				mOnLoadPlayer.iWaitingLoadCnt++;
				soundPoolMap.put(ID,SoundID);
			}
			else
			{
				if (mOnLoadPlayer.iWaitingLoadCnt==0)
				{
					int SoundID=soundPoolMap.get(ID);
					if (SoundID!=0)
					{
						float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						// Scales the fixed effect level by the stream's volume, e.g. stream 10 of
						// max 15 gives 10*0.8/15, about 0.53.
						float volume = streamVolumeCurrent *SfxVolume/streamVolumeMax;
						mSoundPool.play(SoundID,volume, volume, 1, 0, 1f);
					}
				}
			}
		}



	}

	/**
	 * Same load-then-play flow as playSound, but the caller's volume is used as given instead of
	 * the stream-scaled level.
	 */
	public static void playSoundWithVolume(int ID, float volume)
	{
		if (SFXOn)
		{
			if (soundPoolMap.get(ID)==null)
			{
				int SoundID=mSoundPool.load(mContext, ID, 1);
				mOnLoadPlayer.iWaitingLoadCnt++;
				soundPoolMap.put(ID,SoundID);
			}
			else
			{
				if (mOnLoadPlayer.iWaitingLoadCnt==0)
				{
					int SoundID=soundPoolMap.get(ID);
					if (SoundID!=0)
					{

						mSoundPool.play(SoundID,volume, volume, 1, 0, 1f);
					}
				}
			}
		}



	}

	/**
	 * ID is passed straight to SoundPool as a sound id, not looked up in the map, and loop -1
	 * repeats it until stopped; SFXOn is not checked.
	 */
	public static void playLoopedSound(int ID)
	{
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent *SfxVolume/streamVolumeMax;
		mSoundPool.play(ID,volume, volume, 1, -1, 1f);
	}

	public final static void SetMusicON(boolean bON)
	{
		MusicOn=bON;
		if (MusicOn)
			playMusic();
		else
		{
			stopMusic();
			stopMenuMusic();
		}
	}

}
