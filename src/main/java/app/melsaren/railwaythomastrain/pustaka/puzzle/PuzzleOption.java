package app.melsaren.railwaythomastrain.pustaka.puzzle;

/**
 * Represents a single puzzle option (e.g. FLIP)
 */
public final class PuzzleOption {
    /** The size of the option */
    public final int size;
    /** A flag indicating if the option can be performed or not */
    public final boolean enabled;

    /**
     * Constructs an instance of this class.
     *
     * @param size - The size of the option
     * @param enabled     - A flag indicating if the option is performable or not
     */
    protected PuzzleOption(int size, boolean enabled) {
        // Both fields are final. The class is final too, so the protected constructor is reachable
        // only from this package.
        this.size = size;
        this.enabled = enabled;
    }
}
