/*
 * Plays short sound effects through one static SoundPool keyed by small integer indices. init must
 * run before loadSounds, which fills indices 1 to 6 from raw resources, with 1, 3 and 4 sharing
 * one file. playSound looks an index up and plays it at the music stream's current relative volume
 * unless muted.
 */
package app.melsaren.railwaythomastrain.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.melsaren.railwaythomastrain.R;

import java.util.HashMap;

public class SoundManager
{
    private static SoundManager instance;
    private static SoundPool soundPool;
    private static AudioManager audioManager;
    private static HashMap<Integer, Integer> soundIds;
    private static Context context;


    /**
     * Defaults to false, so sounds play until setMuted(true) is called.
     */
    private static boolean muted;

    /**
     * Returns one shared instance, but every field and method is static, so the instance holds no
     * state of its own.
     */
    public static synchronized SoundManager getInstance ()
    {
        if ( instance == null ) instance =  new SoundManager();
        return instance;
    }

    public static void playSound(int index) {
        try {
            if (!muted) {
                float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The ratio of current to maximum music volume, e.g. 5 of 15 gives about 0.33 for
                // both channels.
                float volume = streamVolumeCurrent / streamVolumeMax;

                // An index not in soundIds makes get return null, and unboxing that throws the
                // NullPointerException caught below. The same catch covers a call made before
                // init.
                soundPool.play(soundIds.get(index), volume, volume, 1, 0, 1f);
            }
        } catch (NullPointerException ex) {
            // Fail silently
        }
    }

    public static void init(Context context) {
        SoundManager.context = context;
        // Allows up to 5 sounds at once on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        audioManager = (AudioManager) SoundManager.context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public static void setMuted(boolean muted) {
        SoundManager.muted = muted;
    }

    public static void loadSounds() {
        soundIds.put(1, soundPool.load(context, R.raw.oneclick1, 1));
        soundIds.put(2, soundPool.load(context, R.raw.onepress2, 1));
        soundIds.put(3, soundPool.load(context, R.raw.oneclick1, 1));
        soundIds.put(4, soundPool.load(context, R.raw.oneclick1, 1));
        soundIds.put(5, soundPool.load(context, R.raw.youwin4, 1));
        soundIds.put(6, soundPool.load(context, R.raw.youfail3, 1));
    }
}
