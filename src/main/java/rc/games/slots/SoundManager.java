package rc.games.slots;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

//
// SoundManager
//
// This utility class manages which sound effects are played
// during the game and plays them via the sound player (SoundPool).
//
class SoundManager {
    private static final String TAG = "SoundManager";
    private static final boolean DEBUG = false;

    /**
     * Sound ids 0..6 are the keys of soundPoolMap; initSounds loads one sample for each.
     */
    static final int SND_COIN = 0;
    static final int SND_ERROR = 1;
    static final int SND_START = 2;
    static final int SND_STOP = 3;
    static final int SND_HIT = 4;
    static final int SND_WIN1 = 5;
    static final int SND_WIN2 = 6;

    /**
     * Stream ids of the last win sounds played. SoundPool.play returns 0 on failure, so 0 means
     * there is nothing to stop.
     */
    private int win1StreamId = 0;
    private int win2StreamId = 0;

    /**
     * Mute and focus are static and shared by every instance, while the pool and stream ids belong
     * to each instance.
     */
    private static Boolean MUTE = Global.DEFAULT_MUTE;
    private static Boolean FOCUS = true;

    private AudioManager mgr;
    private SoundPool soundPool;
    private SparseIntArray soundPoolMap;

    void initSounds(Context context) {
        // AudioManager audio settings for adjusting the volume
        mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

// In API level 21, the SDK included AudioAttributes and SoundPool Builders.
// In previous levels the SoundPool constructor has to be used.
        if(Build.VERSION.SDK_INT >= 21) {
            // Set the audio attributes for the SoundPool created below
            AudioAttributes attr = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            //
            // create the new version of the sound pool
            //
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(attr)
                    .setMaxStreams(6)
                    .build();
        } else {
            //noinspection deprecation
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);        // the old way
        }
        // Capacity 7, one entry per SND_ constant. Loading is asynchronous, so a sound played
        // before its sample finishes loading may not be heard.
        soundPoolMap = new SparseIntArray(7);
        soundPoolMap.put(SND_COIN, soundPool.load(context, R.raw.coin, 1));
        soundPoolMap.put(SND_ERROR, soundPool.load(context, R.raw.error, 1));
        soundPoolMap.put(SND_START, soundPool.load(context, R.raw.start, 1));
        soundPoolMap.put(SND_STOP, soundPool.load(context, R.raw.stop, 1));
        soundPoolMap.put(SND_HIT, soundPool.load(context, R.raw.hit, 1));
        soundPoolMap.put(SND_WIN1, soundPool.load(context, R.raw.win1, 1));
        soundPoolMap.put(SND_WIN2, soundPool.load(context, R.raw.win2, 1));
    }

    void playSound(int soundIndex) {
        // Plays only with focus, unmuted, and after initSounds has built the map.
        if (FOCUS && !MUTE && soundPoolMap != null && soundIndex <= soundPoolMap.size()) {
            Integer soundId = soundPoolMap.get(soundIndex);
            if (soundId != null) {
                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The volume is a fraction of the music stream's current setting. For example, 9
                // of a maximum 15 gives 0.6 on both channels.
                float volume = streamVolumeCurrent / streamVolumeMax;

                //
                // All sounds are played with priority 1 and no loop.
                // The win sound stream ids are kept so they can be stopped.
                //
                if (soundIndex == SND_WIN1) {
                    win1StreamId = soundPool.play(soundId, volume, volume, 1, 0, 1f);
                }
                else if (soundIndex == SND_WIN2) {
                    win2StreamId = soundPool.play(soundId, volume, volume, 1, 0, 1f);
                }
                else {
                    soundPool.play(soundId, volume, volume, 1, 0, 1f);
                }
            }
        }
    }

    void stopSound(int soundIndex) {
        // only win sounds that have been started are stopped
        if (soundPoolMap != null && soundIndex <= soundPoolMap.size()) {
            if (soundIndex == SND_WIN1 && win1StreamId > 0) {
                soundPool.stop(win1StreamId);
            }
            else if (soundIndex == SND_WIN2 && win2StreamId > 0) {
                soundPool.stop(win2StreamId);
            }
        }
    }

    void toggleSound() {
        setMute(!MUTE);
    }

    /**
     * Muting stops any win sound already playing, not just future ones.
     */
    void setMute(Boolean isMuted) {
        MUTE = isMuted;
        if (MUTE) {
            stopSound(SND_WIN1);
            stopSound(SND_WIN2);
        }
    }
    boolean isMuted() {
        return MUTE;
    }

    /**
     * Losing focus also stops the win sounds.
     */
    void setFocus(Boolean isFocused) {
        FOCUS = isFocused;
        if (!FOCUS) {
            stopSound(SND_WIN1);
            stopSound(SND_WIN2);
        }
    }

    // on destroy, clean up the soundpool resources
    public void onDestroy() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        if (soundPoolMap != null) {
            soundPoolMap = null;
        }
        if (mgr != null) {
            mgr = null;
        }
    }
}
