package app.melsaren.railwaythomastrain.pustaka.puzzle;

/**
 * These are the four combinations of the 180-degree rotation and the mirror flip.
 */
public enum PieceOrientation {
    /** The pieces are normal */
    NORMAL,
    /** The pieces are rotated 180 degrees */
    ROTATED,
    /** The pieces are mirror flipped */
    FLIPPED,
    /** The pieces are rotated 180 degrees and mirror-flipped. */
    ROTATEDANDFLIPPED
}
