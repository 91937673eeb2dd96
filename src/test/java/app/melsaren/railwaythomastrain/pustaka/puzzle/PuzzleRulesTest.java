/*
 * Runs under Robolectric so that real Bitmaps can be created and cut. split() cuts a blank bitmap
 * of a given size, and the splitting tests check piece counts, sizes and the four order numbers
 * each piece carries: plain, rotated, flipped, and both. board() lays out a 2x2 board by one of
 * those orders to test isSolved. nodes() wraps the pieces of a 300x400 picture in PieceViews for
 * the scramble test.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.ToIntFunction;

/** The rules the board rests on: how a picture is cut, when a board is solved, how it is scrambled. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

    private static Puzzle split(int width, int height, int segments) {
        // The bitmap is blank because only its width and height affect how it is cut.
        return PuzzleSplitter.split(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), segments);
    }

    private static int[] orders(PuzzlePiece piece) {
        // Fixed sequence: plain, rotated, flipped, rotated-and-flipped. Every expected array below
        // follows it.
        return new int[] {piece.getOrder(), piece.getOrderRotated(), piece.getOrderFlipped(), piece.getOrderRotatedAndFlipped()};
    }

    @Test
    public void portraitSplitCutsRowsWithTheLeftoverHeightAndMirrorsTheOrders() {
        // 3 columns across 300 pixels give pieces of 100, and 550 pixels of height give 5 rows, so
        // 15 pieces. The 50 leftover pixels spread over 5 rows make an offset of 10, so a piece is
        // 110 tall.
        Puzzle puzzle = split(300, 550, 3);
        assertEquals(Orientation.Portrait, puzzle.getOrientation());
        assertEquals(15, puzzle.getPieces().size());
        assertEquals(100, puzzle.getPieceSize());
        assertEquals(10, puzzle.getOffset());
        assertEquals(new Rect(0, 0, 300, 550), puzzle.getBounds());
        assertEquals(110, puzzle.getPieces().get(0).getBitmap().getHeight());
        // Piece 0 rotates to 14 (15-1-0). It flips to 2, the far end of its row of 3, and does
        // both to 12. The centre piece 4 keeps 4 when flipped, and piece 14 mirrors piece 0.
        assertArrayEquals(new int[] {0, 14, 2, 12}, orders(puzzle.getPieces().get(0)));
        assertArrayEquals(new int[] {4, 10, 4, 10}, orders(puzzle.getPieces().get(4)));
        assertArrayEquals(new int[] {14, 0, 12, 2}, orders(puzzle.getPieces().get(14)));
    }

    @Test
    public void landscapeSplitCutsColumnsAndTooFewSegmentsBecomeTwo() {
        Puzzle landscape = split(500, 300, 3);
        assertEquals(Orientation.Landscape, landscape.getOrientation());
        assertEquals(15, landscape.getPieces().size());
        assertEquals(new Rect(0, 0, 500, 300), landscape.getBounds());
        // In landscape, piece 7 is expected to carry only its plain order; its other three orders
        // stay 0.
        assertArrayEquals(new int[] {7, 0, 0, 0}, orders(landscape.getPieces().get(7)));

        // A square counts as portrait, and 1 segment is raised to 2 columns, giving 2x2 = 4
        // pieces.
        Puzzle square = split(200, 200, 1);
        assertEquals(Orientation.Portrait, square.getOrientation());
        assertEquals(2, square.getColumns());
        assertEquals(4, square.getPieces().size());
    }

    private static void assertArrayEquals(int[] expected, int[] actual) {
        // Compares the arrays' text forms, so a failure shows both arrays in full.
        assertEquals(Arrays.toString(expected), Arrays.toString(actual));
    }

    /** A 2x2 board laid out by the given order, each piece rotated and flipped as asked. */
    private static PuzzleLayout board(ToIntFunction<PuzzlePiece> slot, boolean rotated, boolean flipped) {
        // A 200x200 picture cut into 2 segments gives a 2x2 board. The list is copied so that
        // sorting leaves the puzzle's own list untouched.
        List<PuzzlePiece> pieces = new ArrayList<>(split(200, 200, 2).getPieces());
        // After an ascending sort by the chosen order, slot i holds the piece whose chosen order
        // is i.
        pieces.sort((a, b) -> slot.applyAsInt(a) - slot.applyAsInt(b));
        for (PuzzlePiece piece : pieces) {
            // The toggles go to every piece, so the whole board shares one orientation.
            if (rotated) piece.toggleRotated();
            if (flipped) piece.toggleFlipped();
        }
        PuzzleLayout layout = new PuzzleLayout(RuntimeEnvironment.getApplication());
        layout.setPieces(pieces);
        return layout;
    }

    @Test
    public void aBoardIsSolvedInEachWholeOrderAndOnlyThen() {
        assertTrue(board(PuzzlePiece::getOrder, false, false).isSolved());
        assertTrue(board(PuzzlePiece::getOrderRotated, true, false).isSolved());
        assertTrue(board(PuzzlePiece::getOrderFlipped, false, true).isSolved());
        assertTrue(board(PuzzlePiece::getOrderRotatedAndFlipped, true, true).isSolved());

        // Each arrangement only counts as solved when the pieces' orientation matches the order
        // used to place them.
        assertFalse("rotated pieces in upright order", board(PuzzlePiece::getOrder, true, false).isSolved());
        assertFalse("flipped pieces in rotated order", board(PuzzlePiece::getOrderRotated, true, true).isSolved());
        assertFalse("upright pieces in flipped order", board(PuzzlePiece::getOrderFlipped, false, false).isSolved());

        PuzzleLayout oneOff = board(PuzzlePiece::getOrder, false, false);
        // Every position is correct, yet one flipped piece is enough to keep the board unsolved.
        oneOff.getPieces().get(3).toggleFlipped();
        assertFalse(oneOff.isSolved());
        PuzzleLayout swapped = board(PuzzlePiece::getOrder, false, false);
        Collections.swap(swapped.getPieces(), 0, 1);
        assertFalse(swapped.isSolved());
    }

    private static List<PieceView> nodes() {
        List<PieceView> nodes = new ArrayList<>();
        // 300/3 gives pieces of 100, and 400 of height gives 4 rows, so 12 pieces. The scramble
        // test below relies on that count.
        for (PuzzlePiece piece : split(300, 400, 3).getPieces()) {
            nodes.add(new PieceView(RuntimeEnvironment.getApplication(), piece));
        }
        return nodes;
    }

    @Test
    public void scrambleSwapsRotatesAndFlipsTheAskedCounts() {
        List<PieceView> nodes = nodes();
        // Asks for 3 swaps, 2 rotations and 1 flip.
        PieceShuffler.scramble(nodes, 3, 2, 1);
        int misplaced = 0, rotated = 0, flipped = 0, both = 0;
        for (int i = 0; i < nodes.size(); i++) {
            PieceView node = nodes.get(i);
            if (node.getOrder() != i) misplaced++;
            if (node.isRotated()) rotated++;
            if (node.isFlipped()) flipped++;
            if (node.isRotated() && node.isFlipped()) both++;
            // A PieceView's rotated flag must always match the flag on its piece.
            assertEquals(node.isRotated(), node.getPiece().isRotated());
        }
        // Each swap moves two pieces, so 3 swaps misplace at most 6.
        assertTrue(misplaced >= 2 && misplaced <= 6);
        assertEquals(2, rotated);
        assertEquals(1, flipped);
        // With 2 rotations and 1 flip spread over 12 pieces, no piece is expected to get both.
        assertEquals("few changes never land on one piece", 0, both);

        List<PieceView> many = nodes();
        // 12 rotations and 12 flips on 12 pieces can only leave every piece both rotated and
        // flipped if each change goes to a distinct piece.
        PieceShuffler.scramble(many, 0, 12, 12);
        for (PieceView node : many) {
            assertTrue(node.isRotated() && node.isFlipped());
        }
        // An empty list with positive counts must not throw.
        PieceShuffler.scramble(new ArrayList<>(), 3, 1, 1);
    }
}
