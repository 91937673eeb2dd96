/*
 * An immutable description of one puzzle level: how many tiles across, a swap-move count, a
 * counter, and how many tiles start rotated or flipped. The public final fields can be read
 * directly or through the two getters. toString prints all five values in the order they are
 * declared.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle.level;

/**
 * Level specifications that will determine level's difficulty and
 * number of pieces.
 */
public class LevelSpec {

    /**
     * This value is at least 3 for every level that LevelManager builds.
     */
    public final int numXTiles; //number of tiles horizontal
    public final int swapMoves;
    public final int counter;
    public final int rotatedTiles;
    public final int flippedTiles;

    public LevelSpec(int numXTiles, int swapMoves, int counter, int rotatedTiles, int flippedTiles) {
        super();
        this.numXTiles = numXTiles;
        this.swapMoves = swapMoves;
        this.counter = counter;
        this.rotatedTiles = rotatedTiles;
        this.flippedTiles = flippedTiles;
    }

    public int getFlippedTiles() {
        return flippedTiles;
    }

    public int getRotatedTiles() {
        return rotatedTiles;
    }


    /**
     * Example output: num_x_tiles=3, swap_moves=2, counter=10, rotated_tiles=0, flipped_tiles=0.
     */
    @Override
    public String toString() {
        // For example, new LevelSpec(5, 4, 16, 1, 0) prints num_x_tiles=5, swap_moves=4,
        // counter=16, rotated_tiles=1, flipped_tiles=0.
        StringBuilder sb = new StringBuilder();
        sb.append("num_x_tiles=" + numXTiles);
        sb.append(", swap_moves=" + swapMoves);
        sb.append(", counter=" + counter);
        sb.append(", rotated_tiles=" + rotatedTiles);
        sb.append(", flipped_tiles=" + flippedTiles);
        return sb.toString();
    }

}
