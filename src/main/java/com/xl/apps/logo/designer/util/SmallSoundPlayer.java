package com.xl.apps.logo.designer.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import com.xl.apps.logo.designer.R;

/**
 * Holds a single SoundPool. The playMusic flag mutes every instance at once.
 */
public class SmallSoundPlayer {
    public static boolean playMusic = true;
    public Context ctx;
    public static final int SOUND_BUTTON_CLICKED = 1;
    public static final int ADD_TEXT_SYMBOL_CLICKED = 2;
    public static SmallSoundPlayer mSmallSoundPlayer;
    private SoundPool soundPool;

    /**
     * The first caller's Context is kept by the static instance. Later calls ignore their
     * argument.
     */
    public static SmallSoundPlayer getInstance(Context context) {
        if (mSmallSoundPlayer == null)
            mSmallSoundPlayer = new SmallSoundPlayer(context);
        return mSmallSoundPlayer;
    }

    public SmallSoundPlayer(Context context) {
        ctx = context;
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        // The third argument of SoundPool.load is a priority. play() passes the SOUND_* constants
        // straight to SoundPool.play as sound IDs, which follow the load order from 1: the click
        // sound is loaded first, the add-text/symbol sound second.
        soundPool.load(ctx, R.raw.al_others, SOUND_BUTTON_CLICKED);
        soundPool.load(ctx, R.raw.ad_txt_symbol, ADD_TEXT_SYMBOL_CLICKED);
    }

    /**
     * Returns at once when playMusic is false. Otherwise playback runs on an AsyncTask, and
     * failures are only printed.
     */
    public synchronized void play(final int soundId) {
        if (!playMusic)
            return;
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    soundPool.play(soundId, 100, 100, 1, 0, 1.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

}
