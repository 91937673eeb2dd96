package app.melsaren.railwaythomastrain.pustaka.puzzle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Reorders the given list in place by random swaps, then rotates and flips some pieces without
 * animation. Each count is an upper bound, not a promise.
 */
public final class PieceShuffler {
    /**
     * The log tag
     */
    private static final String TAG = PieceShuffler.class.toString();

    /**
     * Shuffles given asset
     *
     * @param nodes - The list of nodes
     * @param swapCount    - Number of nodes to swap
     * @param rotateCount  - Number of nodes to rotate
     * @param flipCount    - Number of nodes to flip
     */
    public static void scramble(List<PieceView> nodes, int swapCount, int rotateCount, int flipCount) {
        // Returning early here also keeps nextInt from being called with a bound of 0, which would
        // throw.
        if (nodes.isEmpty())
            return;

        final Random pieceRandomizer = new Random();
        int listSize = nodes.size();
        int swapsDone = 0;
        // There are at most 250 attempts, so fewer than swapCount swaps happen when many
        // candidates are rejected.
        for (int i = 0; i < 250; i++) {
            if (swapsDone >= swapCount) break;

            int firstIndex = pieceRandomizer.nextInt(listSize);
            PieceView firstPiece = nodes.get(firstIndex);
            int secondIndex = pieceRandomizer.nextInt(listSize);
            PieceView secondPiece = nodes.get(secondIndex);

            // A swap is accepted only for two different slots where neither piece would land on
            // its own order index.
            if (firstIndex != secondIndex && firstPiece.getOrder() != secondIndex && secondPiece.getOrder() != firstIndex) {
                Collections.swap(nodes, firstIndex, secondIndex);
                swapsDone++;
            }
        }

        //Scrambling again to make the rotation even more effective.
        List<PieceView> tempList = new ArrayList<>(nodes);
        // Shuffling a copy picks the rotated and flipped pieces at random without changing the
        // order of nodes.
        Collections.shuffle(tempList);
        if (rotateCount > 0) {
            int nodesRotated = 0;
            int iterationCount = 250;
            for (PieceView node : tempList) {
                if (nodesRotated >= rotateCount) break;

                if (!node.isRotated()) {
                    // A piece that is already flipped is rotated only when both counts together
                    // reach half the list. For example, 10 pieces need rotateCount + flipCount >=
                    // 5.
                    if (!node.isFlipped() || rotateCount + flipCount >= tempList.size() / 2) {
                        node.rotate(false);
                        nodesRotated++;

                        if (--iterationCount < 0) {
                            break; // Fail safe
                        }
                    }
                }
            }
        }

        //Scrambling again to make the flip even more effective.
        Collections.shuffle(tempList);
        if (flipCount > 0) {
            int nodesFlipped = 0;
            int iterationCount = 250;
            for (PieceView node : tempList) {
                if (nodesFlipped >= flipCount) {
                    break;
                }

                if (!node.isFlipped()) {
                    // This applies the same threshold as rotation, so a piece gets both changes
                    // only when many changes are requested.
                    if (!node.isRotated() || rotateCount + flipCount >= tempList.size() / 2) {
                        node.flip(false);
                        nodesFlipped++;

                        if (--iterationCount < 0) {
                            break; // Fail safe
                        }
                    }
                }
            }
        }
    }
}
