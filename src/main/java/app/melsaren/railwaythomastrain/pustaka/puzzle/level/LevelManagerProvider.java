package app.melsaren.railwaythomastrain.pustaka.puzzle.level;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import de.greenrobot.event.EventBus;

/**
 * Creates the {@link LevelManager}, which holds all levels available to the
 * user and keeps track of their progress.
 */
public final class LevelManagerProvider {

    private static LevelManager instance = null;

    /**
     * Each call builds a new LevelManager for the given difficulty and replaces the stored
     * instance.
     */
    public static LevelManager getInstance(Context context, EventBus eventBus, int diff) {
        synchronized (LevelManager.class) {
            instance = new LevelManager(context, Volley.newRequestQueue(context), eventBus,diff);
        }
        return instance;
    }

}
