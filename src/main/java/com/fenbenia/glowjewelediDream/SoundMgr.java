/*
 * Plays short sound effects through a SoundPool, keeps on/off flags for effects, music and
 * vibration, and drives the vibrator, all from one shared instance. initSounds has to run before
 * addSound, playSound, playLoopedSound, stopSound or vibrate, because it creates the pool, the
 * effect-to-sample map, the audio manager and the vibrator those methods use. Each effect is
 * loaded once and looked up by its enum key. Plays are scaled by the music stream's current level,
 * and a looped play records its stream id so stopSound can end it later. playBGM only stops any
 * held MediaPlayer and tracks which music is current.
 */
package com.fenbenia.glowjewelediDream;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import java.util.HashMap;

import org.cocos2d.nodes.Director;

public class SoundMgr {
	/**
	 * SE_COUNT is the last value and initSounds loads no sample for it, so only the values before
	 * it are playable.
	 */
	public enum SoundEffect {
		SE_Click,
		SE_TimesUp,
		SE_StageClear,
		SE_AllStageClear,
		SE_CountDown,
		SE_FallCube,
		SE_DestroyThree,
		SE_DestroyFour,
		SE_DestroyMore,
		SE_COUNT
	}
	
	public enum BGM {
		BGM_NONE,
		BGM_MAIN,
		BGM_COUNT
	}
    
    /**
     * Lazily builds the one instance on first call; the lock makes concurrent first calls share a
     * single object.
     */
    static public SoundMgr sharedSoundMgr() {
        synchronized(GameController.class)  {
            if (_sharedSoundMgr == null)  {
                _sharedSoundMgr = new SoundMgr();
            }
            return _sharedSoundMgr;
        }
    }
    
    /**
     * Effects and music start on, and no music is current; isVibrateOn is not set here, so
     * vibration starts off.
     */
    protected SoundMgr() {
        synchronized(SoundMgr.class) {
        	isSEOn=true;
        	isBGMOn=true;
        	curBGM=BGM.BGM_NONE;
        }
    }
    
    /**
     * Calling this again replaces the pool and the map, so sample ids loaded earlier are no longer
     * reachable.
     */
    public void initSounds(Context theContext) {
        mContext = theContext;
        
        vibrator = (Vibrator)Director.sharedDirector().getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // At most four streams play at once, all on the music stream.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        
        mSoundPoolMap = new HashMap<SoundEffect,Integer>();
    
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        
        addSound(SoundEffect.SE_Click, R.raw.click);
        addSound(SoundEffect.SE_TimesUp, R.raw.times_up);
        addSound(SoundEffect.SE_StageClear, R.raw.stage_clear);
        addSound(SoundEffect.SE_AllStageClear, R.raw.all_stage);
        addSound(SoundEffect.SE_CountDown, R.raw.countdown);
        addSound(SoundEffect.SE_FallCube, R.raw.falling001a);
    
        addSound(SoundEffect.SE_DestroyThree, R.raw.block_3);
        addSound(SoundEffect.SE_DestroyFour, R.raw.block_4);
        addSound(SoundEffect.SE_DestroyMore, R.raw.block_5);
    }
    
    /**
     * The id returned by load is what play needs; a second call with the same key overwrites the
     * stored id.
     */
    public void addSound(SoundEffect index, int SoundID) {
        mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));
    }
	
	public void playSound(SoundEffect index) {
		if (isSEOn) {
	        float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // streamVolume is a float, so this divides without truncation: level 6 of a maximum 15
            // gives 0.4 for both channels.
            streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Priority 1, loop 0 plays once, rate 1f is normal speed.
			mSoundPool.play(mSoundPoolMap.get(index).intValue(),streamVolume, streamVolume, 1, 0, 1f);
		}
	}
    
    public void playLoopedSound(SoundEffect index){
        if (isSEOn) {
            float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Loop -1 repeats until stopped; the stream id overwrites the effect's slot, so only
            // its latest loop can be stopped.
            mLoopedStreams[index.ordinal()] = mSoundPool.play(mSoundPoolMap.get(index).intValue(),streamVolume, streamVolume, 1, -1, 1f);
        }
    }
    
    public void stopSound(SoundEffect index) {
        mSoundPool.stop(mLoopedStreams[index.ordinal()]);
    }
	
	/**
	 * Acts only when the requested music differs or forcePlay is set. curBGM is updated even while
	 * music is off.
	 */
	public void playBGM(BGM index, boolean forcePlay) {
        if (curBGM != index || forcePlay) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer = null;
            }
            curBGM = index;
            if (isBGMOn) {
                switch(curBGM) {
                    case BGM_NONE:
                        break;
                    case BGM_MAIN:
                        break;
                    case BGM_COUNT:
                        break;
                }
            }
        }
	}
	
	/**
	 * Flips the effect flag and returns the new state.
	 */
	public boolean SwitchSE_OnOff() {
		setSE_OnOff(!isSEOn);
		return isSEOn;
	}
	
	public boolean SwitchBGM_OnOff() {
		setBGM_OnOff(!isBGMOn);
		return isBGMOn;
	}
	
	public void setSE_OnOff(boolean enable) {
		isSEOn = enable;
	}
	
	public void setBGM_OnOff(boolean enable) {
		isBGMOn = enable;
	}
    
    public void setVibrate_OnOff(boolean enable) {
        isVibrateOn = enable;
    }
	
	public boolean getIsSEOn() {
		return isSEOn;
	}
	
	public boolean getIsBGMOn() {
		return isBGMOn;
	}
    
    public boolean getIsVibrateOn() {
        return isVibrateOn;
    }
	
	/**
	 * Vibrates for 100 ms, and only when vibration has been enabled.
	 */
	public void vibrate() {
		if (isVibrateOn) {
            vibrator.vibrate(100);
		}
	}
    private static SoundMgr _sharedSoundMgr = null;
	
    private SoundPool     mSoundPool;
    private HashMap<SoundEffect, Integer> mSoundPoolMap;
    // The stream each effect's latest playLoopedSound started, for stopSound.
    private int[] mLoopedStreams = new int[SoundEffect.values().length];
    private AudioManager   mAudioManager;
    private Context         mContext;
    private Vibrator vibrator;
    
    private MediaPlayer mediaPlayer;
    private BGM curBGM;
	
    /**
     * These flags are public, so they can be changed directly without the setters.
     */
    public boolean isSEOn;
    public boolean isBGMOn;
    public boolean isVibrateOn;
}
