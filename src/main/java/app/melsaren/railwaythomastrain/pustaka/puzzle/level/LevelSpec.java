package app.melsaren.railwaythomastrain.pustaka.puzzle.level;

/**
 * Level specifications that will determine level's difficulty and
 * number of pieces.
 */
public class LevelSpec {

    public final int numXTiles; //number of tiles horizontal
    public final int knapMoves;
    public final int counter;
    public final int rotatedTiles;
    public final int flippedTiles;

    /**
     * All fields are final, so a spec never changes after construction.
     */
    public LevelSpec(int numXTiles, int knapMoves, int counter, int rotatedTiles, int flippedTiles) {
        super();
        this.numXTiles = numXTiles;
        this.knapMoves = knapMoves;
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
     * Example output: num_x_tiles=3, knap_moves=2, counter=10, rotated_tiles=0, flipped_tiles=0.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("num_x_tiles=" + numXTiles);
        sb.append(", knap_moves=" + knapMoves);
        sb.append(", counter=" + counter);
        sb.append(", rotated_tiles=" + rotatedTiles);
        sb.append(", flipped_tiles=" + flippedTiles);
        return sb.toString();
    }

}
