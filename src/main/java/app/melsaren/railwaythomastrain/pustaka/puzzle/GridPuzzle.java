/*
 * Stores a puzzle's pieces with their column count, piece size, orientation and per-row pixel
 * offset, and derives the rectangle the arranged grid covers. The accessors return these values
 * unchanged; only getBounds combines them.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle;

import android.graphics.Rect;

import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelSpec;

import java.util.List;

public class GridPuzzle implements Puzzle {
    private final int            offset;
    /**
     * getPieces returns this same list, so pieces added or removed through it change what
     * getBounds computes.
     */
    private       List<PuzzlePiece> pieces;
    private final int           columns;
    private final Orientation orientation;
    private final int            pieceSize;

    protected GridPuzzle(List<PuzzlePiece> pieces, int columns, Orientation orientation, int pieceSize, int offset) {
        this.offset = offset;
        this.pieces = pieces;
        this.columns = columns;
        this.orientation = orientation;
        this.pieceSize = pieceSize;
    }

    @Override
    public Rect getBounds() {
        int totalPieces = pieces.size();
        int maxY = 0;
        int maxX = 0;
        if (totalPieces == 0) {
            throw new IllegalStateException("Can't compute bounds for empty puzzle!");
        }
        switch (orientation) {
            case Portrait:
                maxX = pieceSize * columns;
                // Integer division drops a partial last row: 10 pieces in 3 columns of size 100,
                // offset 5, give 3 rows, so 300 wide by 315 tall.
                int rows = totalPieces / columns;
                maxY = rows * (pieceSize + offset);
                break;
            case Landscape:
                // Here columns run down the height: 12 pieces, 3 columns, size 50 give 150 tall by
                // 200 wide.
                maxY = columns * pieceSize;
                maxX = (totalPieces / columns) * pieceSize;
                break;
        }

        return new Rect(0,0,maxX,maxY);
    }

    @Override
    public void applyConfig(LevelSpec config) {
        // nothing to do for this puzzle.
    }

    @Override
    public int getColumns() {
        return columns;
    }

    @Override
    public List<PuzzlePiece> getPieces() {
        return pieces;
    }

    @Override
    public int getPieceSize() {
        return pieceSize;
    }

    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public int getOffset() {
        return offset;
    }
}
