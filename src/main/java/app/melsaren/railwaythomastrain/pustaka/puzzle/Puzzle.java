package app.melsaren.railwaythomastrain.pustaka.puzzle;

import android.graphics.Rect;

import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelSpec;

import java.util.List;

/**
 * A basic jigsaw puzzle.
 */
public interface Puzzle {

    /**
     * Restores the given puzzle config.
     *
     * @param config - The LevelSpec
     */
    void applyConfig(LevelSpec config);

    /**
     * Returns the bounds.
     * @return the puzzle bounds.
     */
    Rect getBounds();

    /**
     * Returns the number of columns.
     * @return the number of columns.
     */
    int getColumns();

    /**
     * Returns an editable list of puzzle pieces.
     * @return the pieces.
     */
    List<PuzzlePiece> getPieces();

    /**
     * Returns the piece size measured in pixels.
     * @return the piece size.
     */
    int getPieceSize();

    /**
     * Returns the orientation.
     * @return the orientation.
     */
    Orientation getOrientation();

    /**
     * The offset in pixel sizes between pieces.
     * @return the piece offset.
     */
    int getOffset();
}
