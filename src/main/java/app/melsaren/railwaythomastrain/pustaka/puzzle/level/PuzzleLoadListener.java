package app.melsaren.railwaythomastrain.pustaka.puzzle.level;

import app.melsaren.railwaythomastrain.pustaka.puzzle.Puzzle;

/**
 * Callback for the asynchronous puzzle load.
 */
public interface PuzzleLoadListener {
    /**
     * Receives null when the image could not be loaded or cropped.
     */
    public void onLoaded(Puzzle puzzle);
    public void onLoadCancelled();
}
