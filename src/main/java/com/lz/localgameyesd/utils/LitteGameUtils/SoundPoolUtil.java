/*
 * Plays short game sounds from raw resources through a SoundPool with four streams, built on first
 * use and skipped when the Key_Sound preference is off. Each resource is loaded once and its
 * sample id is cached. The first request for a resource plays it from the load-complete listener;
 * later requests play it at once. stopVoice stops the last started stream, and release frees the
 * pool and clears every cache, so the next play rebuilds everything.
 */
package com.lz.localgameyesd.utils.LitteGameUtils;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.lz.localgameyesd.R;
import com.lz.localgameyesd.utils.AccountManager;

/**
 * 小游戏音效（SoundPool）；声音开关（Key_Sound）关闭时不放；release 之后再播放会重新创建
 */
public class SoundPoolUtil {
    private static SoundPoolUtil instance;
    private SoundPool mSoundPool;
    private final SparseIntArray mSoundIds = new SparseIntArray();  //raw 资源 -> soundId
    private int mPendingSoundId;    //加载完成后要播放的
    /**
     * Stream id of the most recent play call; 0 means there is nothing to stop.
     */
    private int mStreamId;

    public static synchronized SoundPoolUtil getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtil();
        }
        return instance;
    }

    public void palyVoice(Context context, int rawRes) {
        if (!AccountManager.getInstance(context).getBoolean("Key_Sound", true)) {
            return;
        }
        if (mSoundPool == null) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Only the sample named most recently before loading ended is played. If a
                    // second new sound is requested while the first is loading, the first loads
                    // silently. A nonzero status means the load failed and nothing plays.
                    if (status == 0 && sampleId == mPendingSoundId) {
                        mPendingSoundId = 0;
                        mStreamId = soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    }
                }
            });
        }
        // SparseIntArray.get returns 0 for a missing key, and that 0 is read here as "not loaded
        // yet".
        int soundId = mSoundIds.get(rawRes);
        if (soundId == 0) {
            soundId = mSoundPool.load(context.getApplicationContext(), rawRes, 1);
            mSoundIds.put(rawRes, soundId);
            mPendingSoundId = soundId;
        } else {
            mStreamId = mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public void playRight(Context context) {
        palyVoice(context, R.raw.answer_right);
    }

    public void playError(Context context) {
        palyVoice(context, R.raw.answer_error);
    }

    public void playEndSound(Context context) {
        palyVoice(context, R.raw.tz_success);
    }

    public void stopVoice() {
        // Clearing the pending id also cancels a sound that is still loading, so it will not start
        // when its load ends.
        mPendingSoundId = 0;
        if (mSoundPool != null && mStreamId != 0) {
            mSoundPool.stop(mStreamId);
            mStreamId = 0;
        }
    }

    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        mSoundIds.clear();
        mPendingSoundId = 0;
        mStreamId = 0;
    }
}
