package app.melsaren.railwaythomastrain.pustaka.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a bitmap into a puzzle.  A "puzzle" is a set of puzzle pieces.
 */
public final class PuzzleSplitter {

    /**
     * Splits the image into square tiles, with at least 2 along the short side. Images wider than
     * tall go landscape; square and tall images go portrait.
     */
    public static Puzzle split(Bitmap image, int xSegments) {
        if (xSegments < 2) {
            xSegments = 2;
        }

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // A zero-size bitmap is rejected here, before any tile size is derived from it.
        if (imageWidth <= 0 || imageHeight <= 0) {
            throw new IllegalArgumentException("Can't split empty bitmap into puzzle");
        }

        // Split the image into puzzle pieces of the appropriate orientation.
        return imageWidth > imageHeight ? splitLandscape(image, xSegments) : splitPortrait(image, xSegments);
    }

    /**
     * Creates a puzzle with a given config.
     *
     * @param image  - The source image
     * @param config - The game config
     * @return The puzzle
     */
    public static Puzzle splitWithConfig(Bitmap image, LevelSpec config) {
        // numXTiles is used as the segment count, and the config is applied only after the pieces
        // exist.
        Puzzle puzzle = split(image, config.numXTiles);
        puzzle.applyConfig(config);
        return puzzle;
    }

    /**
     * Splits the image into puzzle pieces.
     *
     * @param image        The image to be split
     * @param xSegments The number of tiles to split the puzzle into along the width
     *
     * @return The set of puzzle pieces.
     */
    private static Puzzle splitPortrait(Bitmap image, final int xSegments) {

        final int width = image.getWidth();
        final int height = image.getHeight();

        // Compute ideal square width
        final int squareWidth = width / xSegments;
        final int xSquares = xSegments;
        // Example: width 300, height 550 and 3 segments give squareWidth 100 and 5 rows, leaving
        // 50 pixels of height over.
        final int ySquares = height / squareWidth;

        final int totalCells = xSquares * ySquares;

        // From the leftover height and the number of rows, compute the number of pixels
        // to offset each square. This will be added to the square height.
        final int pixelOffsetY = height % squareWidth != 0 ? (height - squareWidth * ySquares) / ySquares : 0;

        // Surrounding rectangle
        final Rect src = new Rect();
        final Rect dest = new Rect(0, 0, squareWidth, squareWidth + pixelOffsetY);
        final Paint paint = new Paint();
        final Canvas canvas = new Canvas();
        List<PuzzlePiece> intermediate = new ArrayList<>();

        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(false);
        // rowNumber and colNumber both hold the 0-based column in the current row. currentX and
        // currentY hold the 1-based column and row used for the mirrored orders.
        int rowNumber = 0;
        int colNumber = 0;
        int currentX = 1;
        int currentY = 1;
        // The loop ends once y passes the last full row, so the rows are walked top to bottom.
        for (int linear = 0, y = 0; (y / (squareWidth + pixelOffsetY)) < ySquares; linear++) {
            final int x = rowNumber * squareWidth;

            // Compute the rect
            src.set(x, y, x + squareWidth, y + squareWidth + pixelOffsetY);
            // Crop the bitmap
            Bitmap tile = Bitmap.createBitmap(squareWidth, squareWidth + pixelOffsetY, Bitmap.Config.ARGB_8888);
            // One Canvas is retargeted at each new tile, rather than creating one per tile.
            canvas.setBitmap(tile);
            canvas.drawBitmap(image, src, dest, paint);


            // Save the piece
            intermediate.add(new PieceImpl(tile, linear, totalCells - linear - 1,
                    ((currentY * xSegments) - currentX),
                    (colNumber + totalCells - (xSegments * currentY))));
            // In a 3x5 grid, piece 0 gets rotated order 14, flipped order 2 (mirrored within its
            // row) and rotated-and-flipped order 12 (same column, bottom row).
            currentX++; //Moving horizontally
            colNumber++;
            rowNumber++;
            // Wrap the columns
            if (rowNumber == xSquares) {
                // Increment the rows
                y += squareWidth + pixelOffsetY;
                // Wrapping resets all column counters together so the mirrored orders stay
                // consistent.
                rowNumber = 0;
                colNumber = 0;
                currentX = 1;
                currentY++;
            }
        }
        // The pixel offset is kept so bounds can use the taller tile height.
        return new GridPuzzle(intermediate, xSegments, Orientation.Portrait, squareWidth, pixelOffsetY);
    }

    /**
     * Splits the image into puzzle pieces.
     *
     * @param image        The image to be split
     * @param numIxSquares The number of tiles to split the puzzle into along the height
     *
     * @return The set of puzzle pieces.
     */
    private static Puzzle splitLandscape(Bitmap image, final int numIxSquares) {
        // Compute ideal square width
        final int squareWidth = image.getHeight() / numIxSquares;
        // Example: width 500, height 300 and 3 segments give 100-pixel tiles in 5 columns.
        // Leftover width and height are dropped.
        final int yIxSquares = image.getWidth() / squareWidth;

        // Surrounding rectangle
        Rect src = new Rect();
        Rect dest = new Rect(0, 0, squareWidth, squareWidth);
        List<PuzzlePiece> intermediate = new ArrayList<>();
        // Tiles are taken column by column: y walks down a column, then x moves one column right.
        for (int linear = 0, y = 0, x = 0; x / squareWidth < yIxSquares; linear++) {
            // Compute the rect
            src.set(x, y, x + squareWidth, y + squareWidth);
            // Crop the bitmap
            Bitmap tile = Bitmap.createBitmap(squareWidth, squareWidth, Bitmap.Config.ARGB_8888);
            // This path does no filtering Paint, and every alternate order of these pieces is 0.
            Canvas canvas = new Canvas(tile);
            canvas.drawBitmap(image, src, dest, null);
            // Save the piece
            intermediate.add(new PieceImpl(tile, linear, 0, 0, 0));
            // Update the coordinate
            y += squareWidth;
            if (y / squareWidth == numIxSquares) {
                x += squareWidth;
                y = 0;
            }
        }
        // numIxSquares is passed as the column count, although it counts tiles along the height.
        return new GridPuzzle(intermediate, numIxSquares, Orientation.Landscape, squareWidth, 0);
    }
}
