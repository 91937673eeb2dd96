/*
 * Builds the five LevelSpec entries for one difficulty tier and restores the player's saved
 * progress from SharedPreferences. The constructor builds the list first, then reads the saved
 * difficulty index and highest level, and writes corrections back to the preferences. getLevel
 * reads from the list that was fixed at construction.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle.level;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LevelManager {

    private static final String TAG = LevelManager.class.toString();

    private boolean challengesEnabled = false;
    /**
     * 180000 ms is a three-minute limit.
     */
    private int timeLimitMillis = 180000;
    /**
     * 2000 ms is a two-second delay.
     */
    private int delayMillis = 2000;
    private boolean autoAdvance = true;
    private boolean solved = false;
    private boolean hintShown = false;
    private int maxUndo = 5;

    private EventBus eventBus;
    private final List<LevelSpec> levels;
    private final SharedPreferences prefs;// saved values of game
    private int difficultyIndex;

    private int highestUserLevel;

    private int[] defaultTimes = { 60 };
    private final RequestQueue requestQueue;

    public LevelManager(Context context, RequestQueue requestQueue, EventBus eventBus, int diffIndex) {
        this.eventBus = eventBus;
        this.requestQueue = requestQueue;
        levels = loadLevels(context,diffIndex);
        // Every key this class reads and writes lives in this one app-private preferences file.
        prefs = context.getSharedPreferences("puzzli_prefs", Context.MODE_PRIVATE);
        difficultyIndex = prefs.getInt("difficulty_index", 0);
        highestUserLevel = prefs.getInt("highest_user_level", 0);
        // no highest level saved yet: take the current difficulty
        if (this.highestUserLevel == 0 && difficultyIndex != 0) {
            // For example, a saved index of 3 with no saved highest level seeds the highest level
            // to 3 and saves it.
            this.highestUserLevel = difficultyIndex;
            saveHighestLevel();
        }

        // clamp to the last available level
        if (difficultyIndex >= levels.size()) {
            // For example, a saved index of 7 against five levels becomes 4. An unknown tier
            // builds an empty list, and this line then sets the index to -1.
            difficultyIndex = levels.size() - 1;
            saveDifficulty();
        }

        challengesEnabled = prefs.getBoolean("challenges_enabled", false);
        if (difficultyIndex >= 10 && !challengesEnabled) {
            // Once set, the flag is saved, so later constructions read it back as true.
            challengesEnabled = true;
            enableChallenges();
        }
    }

    private void saveDifficulty() {
        // apply() commits to memory at once and writes to disk asynchronously.
        prefs.edit().putInt("difficulty_index", difficultyIndex).apply();
    }

    /**
     * Tiers 0 to 3 each give five specs with a fixed width. Within a tier, swapMoves rises by one
     * per level, and the counter rises by a step that grows with the tier: 2, 2, 4 and 6. Any
     * other tier value gives an empty list.
     */
    private List<LevelSpec> buildLevels(int level) {
        List<LevelSpec> levels = new ArrayList<>();

        if (level == 0) { // 3 tiles across
            levels.add(new LevelSpec(3, 2, 10, 0, 0));
            levels.add(new LevelSpec(3, 3, 12, 0, 0));
            levels.add(new LevelSpec(3, 4, 14, 0, 0));
            levels.add(new LevelSpec(3, 5, 16, 0, 0));
            levels.add(new LevelSpec(3, 6, 18, 0, 0));
        }

        else if (level == 1) { // 4 tiles across
            levels.add(new LevelSpec(4, 3, 12, 0, 0));
            levels.add(new LevelSpec(4, 4, 14, 0, 0));
            levels.add(new LevelSpec(4, 5, 16, 0, 0));
            levels.add(new LevelSpec(4, 6, 18, 0, 0));
            levels.add(new LevelSpec(4, 7, 20, 0, 0));
        }

        else if (level == 2) { // 5 tiles across, with rotated tiles
            // In this tier, rotatedTiles goes from 1 to 5 while flippedTiles stays at 0.
            levels.add(new LevelSpec(5, 4, 16, 1, 0));
            levels.add(new LevelSpec(5, 5, 20, 2, 0));
            levels.add(new LevelSpec(5, 6, 24, 3, 0));
            levels.add(new LevelSpec(5, 7, 28, 4, 0));
            levels.add(new LevelSpec(5, 8, 32, 5, 0));
        }

        else if (level == 3) { // 6 tiles across, with rotated and flipped tiles
            // Here rotatedTiles and flippedTiles rise together, from 1 to 5.
            levels.add(new LevelSpec(6, 5, 20, 1, 1));
            levels.add(new LevelSpec(6, 6, 26, 2, 2));
            levels.add(new LevelSpec(6, 7, 32, 3, 3));
            levels.add(new LevelSpec(6, 8, 38, 4, 4));
            levels.add(new LevelSpec(6, 9, 44, 5, 5));
        }
        return levels;
    }

    private void enableChallenges() {
        challengesEnabled = true;
        prefs.edit().putBoolean("challenges_enabled", true).apply();

    }

    private void saveHighestLevel() {
        prefs.edit().putInt("highest_user_level", highestUserLevel).apply();
    }

    public List<LevelSpec> loadLevels(Context context,int diffIndex) {

        // The list depends only on diffIndex.
        return buildLevels(diffIndex);
    }
    public LevelSpec getLevel(int index) {
        // The index must be from 0 to levels.size() minus 1. Any other value makes ArrayList.get
        // throw IndexOutOfBoundsException.
        return levels.get(index);
    }

}
