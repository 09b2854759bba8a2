/*
 * Plays one raw sound at a time through a single MediaPlayer: each new sound releases the one
 * before it, and a sound that finishes releases itself.
 */
package com.lz.localgameyesd.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 游戏音效与读题（一次只放一个声音）；“我的”页声音开关（Key_Sound）关闭时不放
 */
public class AudioManager {
    private static AudioManager instance;
    private Context mContext;
    private MediaPlayer mPlayer;

    public static synchronized AudioManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioManager();
        }
        // Keeps the application context rather than the caller's, so the singleton holds no
        // activity.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public void palyVoice(int rawRes) {
        stopVoice();
        // The old sound is stopped before this check, so with sound off a new call still silences
        // a clip that is playing.
        if (!AccountManager.getInstance(mContext).getBoolean("Key_Sound", true)) {
            return;
        }
        final MediaPlayer player = MediaPlayer.create(mContext, rawRes);
        if (player == null) {
            return;
        }
        mPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the current player is released here; a player that was already replaced has
                // been released by stopVoice.
                if (mp == mPlayer) {
                    stopVoice();
                }
            }
        });
        player.start();
    }

    public void stopVoice() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
