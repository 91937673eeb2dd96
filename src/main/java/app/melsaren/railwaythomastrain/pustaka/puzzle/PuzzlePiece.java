package app.melsaren.railwaythomastrain.pustaka.puzzle;

import android.graphics.Bitmap;

/**
 * A single piece of a puzzle: its image, its place in each of the four solved orders, and whether
 * it is rotated or flipped.
 */
public interface PuzzlePiece {

    /**
     * Returns the piece image.
     * @return the bitmap.
     */
    Bitmap getBitmap();

    /**
     * Returns the index of this piece when the puzzle is solved upright and unflipped.
     * @return the order.
     */
    int getOrder();

    /**
     * Returns the index of this piece when the whole puzzle is solved rotated 180 degrees.
     * @return the rotated order.
     */
    int getOrderRotated();

    /**
     * Returns the index of this piece when the whole puzzle is solved mirror flipped.
     * @return the flipped order.
     */
    int getOrderFlipped();

    /**
     * Returns the index of this piece when the whole puzzle is solved rotated and flipped.
     * @return the rotated and flipped order.
     */
    int getOrderRotatedAndFlipped();

    /**
     * Indicates if this piece is rotated 180 degrees.
     * @return true if rotated.
     */
    boolean isRotated();

    /**
     * Indicates if this piece is mirror flipped.
     * @return true if flipped.
     */
    boolean isFlipped();

    /**
     * Rotates the piece 180 degrees, or back upright.
     */
    void toggleRotated();

    /**
     * Flips the piece, or back unflipped.
     */
    void toggleFlipped();
}
