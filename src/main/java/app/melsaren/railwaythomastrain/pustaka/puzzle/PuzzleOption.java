package app.melsaren.railwaythomastrain.pustaka.puzzle;

/**
 * Represents a single move on the board, posted after it is made
 */
public final class PuzzleOption {
    /** The number of swaps made on the board so far */
    public final int moveCount;
    /** A flag indicating if the puzzle is solved after this move */
    public final boolean solved;

    /**
     * Constructs an instance of this class.
     *
     * @param moveCount - The number of swaps made so far
     * @param solved    - A flag indicating if the puzzle is solved
     */
    protected PuzzleOption(int moveCount, boolean solved) {
        // Both fields are final. The class is final too, so the protected constructor is reachable
        // only from this package.
        this.moveCount = moveCount;
        this.solved = solved;
    }
}
