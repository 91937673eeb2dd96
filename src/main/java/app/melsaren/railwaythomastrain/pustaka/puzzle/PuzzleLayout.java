/*
 * Keeps two parallel lists: puzzleNodes, the piece views in the order that fixes each view's grid
 * slot at the first layout, and pieces, the PuzzlePiece objects in current slot order, which swaps
 * reorder and the solved checks read. setPuzzle must run first. It builds the views, scrambles or
 * shuffles them, copies their order into pieces and requests layout. onLayout then places the grid
 * by orientation and records each view's home position once. onTouchEvent turns each gesture into
 * a flip, a rotation, a swap or a return home.
 */
package app.melsaren.railwaythomastrain.pustaka.puzzle;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.melsaren.railwaythomastrain.pustaka.puzzle.level.DensityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Board view with one PieceView per puzzle piece. Dragging a piece onto another swaps them. When
 * enabled, a quick tap rotates a piece and a long press flips it. After each move a PuzzleOption
 * carrying the move count and solved state goes to eventBus.post.
 */
public class PuzzleLayout extends ViewGroup {
    /**
     * Process-wide default bus; each move outcome posted here reaches whatever subscribers are
     * registered on EventBus.getDefault().
     */
    private final EventBus eventBus = EventBus.getDefault();
    /**
     * Pieces in current slot order: index i is a board slot, swapNodes reorders this list, and
     * isSolved compares each entry's order values against i.
     */
    private List<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();
    /**
     * Views in the order fixed by setPuzzle. That order picks each view's grid slot at the first
     * layout, and swaps do not reorder it. findNodeAtExcluding scans this list, so when views
     * overlap the earlier one wins.
     */
    private List<PieceView> puzzleNodes = new ArrayList<PieceView>();
    /**
     * View held by the current gesture, set on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL; null when the touch started off every piece.
     */
    private PieceView draggedNode;
    private float touchDownX;
    private float touchDownY;
    /**
     * Distance from the held view's home corner to the finger, so the grab point stays under the
     * finger while dragging.
     */
    private float touchOffsetX;
    private float touchOffsetY;

    private int pieceCount;
    private long touchDownTime;

    /**
     * When false, onTouchEvent hands every event to the superclass and pieces cannot be moved.
     */
    private boolean tileMovingEnabled = true;
    private Puzzle puzzleModel;

    /**
     * Enables tap-to-rotate in onTouchEvent, while longPressEnabled enables hold-to-flip.
     */
    private  boolean secondaryEnabled = false;
    private  boolean longPressEnabled = false;

    /**
     * Chooses which of the four order values startHintAnimations uses to find the slot the key
     * piece belongs in.
     */
    private PieceOrientation pieceMode = PieceOrientation.NORMAL;
    /**
     * Counts completed swaps only; rotations and flips post an event without raising it, and
     * setPuzzle resets it to zero.
     */
    private int moveCount;

    /**
     * Bound to the constructing thread's looper, so the long-press runnable runs on the same
     * thread as the touch handling.
     */
    private final Handler handler = new Handler();
    /**
     * Fires 1000 ms after ACTION_DOWN unless a release, a cancel or a move beyond 15 removes it
     * first. It flips the held view while the finger is still down and sets longPressed, so
     * ACTION_UP does not also rotate or swap.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (draggedNode != null) {
                draggedNode.flip(true);
                longPressed = true;
            }
        }
    };
    private boolean longPressed = false;
    /**
     * True from ACTION_DOWN until the finger strays more than 15 from the down point; only a
     * gesture that keeps it true can count as a tap.
     */
    private boolean tapCandidate;

    private boolean flipped;
    /**
     * rotated and flipped choose the hint. Either one shows a rotating or flipping copy over the
     * key piece; with neither set, a hand slides to the target slot.
     */
    private boolean rotated;

    private ImageView pieceView;
    private ImageView handView;

    private PieceView primaryNode;
    private PieceView secondaryNode;

    private PuzzlePiece keyPiece;

    /**
     * True only until the next layout after setPuzzle. That layout stores each view's slot as its
     * home, and later layouts keep the homes that swaps have since exchanged.
     */
    private boolean needsInitialPositions = true;

    public PuzzleLayout(Context context) {
        super(context);
    }

    public PuzzleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PuzzleLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private PieceView findNodeAt(float x, float y) {
        return findNodeAtExcluding(null, x, y);
    }

    /**
     * Hit-tests against each view's current drawn position (getX/getY, which include any drag or
     * animation offset), not its home slot, and returns the first match in puzzleNodes order or
     * null. A null exclude matches nothing, since equals(null) is false.
     */
    private PieceView findNodeAtExcluding(PieceView exclude, float x, float y) {
        final RectF bounds = new RectF();
        for (PieceView node : puzzleNodes) {
            // Skip excluded.
            if (node.equals(exclude)) continue;

            float l, t;
            l = node.getX();
            t = node.getY();

            bounds.set(l, t, l + node.getWidth(), t + node.getHeight());
            if (bounds.contains(x, y)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Fills slots column by column. t advances one piece per node, and after `columns` nodes l
     * moves one piece right and t returns to the top. With columns 3 and pieceSize 100, nodes land
     * at (gridLeft,gridTop), (gridLeft,gridTop+100), (gridLeft,gridTop+200), then
     * (gridLeft+100,gridTop).
     */
    private void layoutTightGrid(int left, int top, int right, int bottom) {
        int pieceSize = puzzleModel.getPieceSize();
        int columns = puzzleModel.getColumns();
        Rect actualBounds = puzzleModel.getBounds();

        // Center content in parent container.
        int gridTop = (bottom - top - actualBounds.height()) / 2;
        int gridLeft = (right - left - actualBounds.width()) / 2;

        int l = gridLeft, t = gridTop;
        int col = 0;
        for (PieceView node : puzzleNodes) {
            node.layout(l, t, l + pieceSize, t + pieceSize);
            if (needsInitialPositions) {
                node.setXPos(l);
                node.setYPos(t);
            }

            t += pieceSize;
            col++;
            if (col >= columns) {
                col = 0;
                l += pieceSize;
                t = gridTop;
            }
        }

        needsInitialPositions = false;
    }

    private void swapPieces(PieceView nodeA, PieceView nodeB) {
        swapNodes(nodeA, nodeB, true);
    }

    /**
     * Does nothing when pieces is empty or either view's piece is missing from it. Otherwise it
     * swaps the two list entries, has the views exchange their home positions, and optionally
     * animates each view to its new home; puzzleNodes keeps its order.
     */
    private void swapNodes(PieceView nodeA, PieceView nodeB, boolean enableAnimation) {
        if (pieces.size() > 0) {
            int posA = pieces.indexOf(nodeA.getPiece());
            int posB = pieces.indexOf(nodeB.getPiece());
            if (posA == -1 || posB == -1) return;
            Collections.swap(pieces, pieces.indexOf(nodeA.getPiece()), pieces.indexOf(nodeB.getPiece()));
            nodeA.swapPositions(nodeB);
            if (enableAnimation) {
                nodeA.animateTo(nodeA.getXPos(), nodeA.getYPos());
                nodeB.animateTo(nodeB.getXPos(), nodeB.getYPos());
            }
        }
    }

    /**
     * Fills slots row by row from the top edge, centered horizontally only, and each cell is
     * pieceSize + offset tall. With columns 2, pieceSize 100 and offset 10, nodes land at
     * (gridLeft,0), (gridLeft+100,0), (gridLeft,110), (gridLeft+100,110).
     */
    private void layoutSpacedGrid(int left, int top, int right, int bottom) {
        int pieceSize = puzzleModel.getPieceSize();
        int offset = puzzleModel.getOffset();
        int columns = puzzleModel.getColumns();
        Rect actualBounds = puzzleModel.getBounds();
        int gridLeft = (right - left - actualBounds.width()) / 2;

        int l = gridLeft, t = 0;
        int col = 0;
        for (PieceView node : puzzleNodes) {
            node.layout(l, t, l + pieceSize, t + pieceSize + offset);
            if (needsInitialPositions) {
                node.setXPos(l);
                node.setYPos(t);
            }

            l += pieceSize;
            col++;
            if (col >= columns) {
                col = 0;
                t += pieceSize + offset;
                l = gridLeft;
            }
        }

        needsInitialPositions = false;
    }

    /**
     * Solved in normal form when every slot i holds the piece whose order is i and no piece is
     * rotated or flipped; an empty list counts as solved.
     */
    private boolean isInOrder() {
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            if (piece.getOrder() != i)
                return false;

            if (piece.isRotated() || piece.isFlipped())
                return false;
        }
        return true;
    }

    /**
     * Same test using each piece's rotated order, requiring every piece rotated and none flipped.
     * The flipped and rotated-and-flipped checks below follow the same pattern with their own
     * order values and flags.
     */
    private boolean isRotatedOrder() {
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            if (piece.getOrderRotated() != i)
                return false;

            if (!piece.isRotated() || piece.isFlipped())
                return false;
        }
        return true;
    }

    private boolean isFlippedOrder() {
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            if (piece.getOrderFlipped() != i)
                return false;

            if (piece.isRotated() || !piece.isFlipped())
                return false;
        }
        return true;
    }

    private boolean isRotatedAndFlippedOrder() {
        for (int i = 0; i < pieces.size(); i++) {
            PuzzlePiece piece = pieces.get(i);
            if (piece.getOrderRotatedAndFlipped() != i)
                return false;

            if (!piece.isRotated() || !piece.isFlipped())
                return false;
        }
        return true;
    }

    /**
     * Detaches each view from this group before clearing the list, since clearing alone would
     * leave them attached.
     */
    private void removeAllNodes() {
        for (PieceView node : puzzleNodes) {
            this.removeView(node);
        }
        puzzleNodes.clear();
    }

    /**
     * Returns early unless both overlay views exist. Otherwise it expects keyPiece to belong to
     * one of puzzleNodes, lays the overlays relative to that view's home, and starts the hint
     * animations. For a 100 by 100 key view at (0,0) with no rotation or flip, the hand occupies
     * (20,50)-(120,150): one fifth to the right and half a height down.
     */
    private void positionOverlays() {
        if (handView == null || pieceView == null)
            return;

        PieceView keyNode = null;
        for (PieceView node : puzzleNodes) {
            if (node.getPiece() == keyPiece)
                keyNode = node;
        }

        int left = (int) keyNode.getXPos();
        int top = (int) keyNode.getYPos();

        // For a rotate or flip hint, the piece copy covers the key view and the hand sits one full
        // height lower, below the piece.
        if (rotated || flipped) {
            pieceView.layout(left, top, left + keyNode.getWidth(), top + keyNode.getHeight());
            handView.layout(left + keyNode.getWidth() / 5, top + keyNode.getHeight(), left + keyNode.getWidth() + keyNode.getWidth() / 5, top + keyNode.getHeight() * 2);
        } else {
            handView.layout(
                    left + keyNode.getWidth() / 5,
                    top + keyNode.getHeight() / 2,
                    left + keyNode.getWidth() + keyNode.getWidth() / 5,
                    top + keyNode.getHeight() + keyNode.getHeight() / 2
            );
        }

        startHintAnimations();
    }

    /**
     * Each mode branch picks the view holding keyPiece as primaryNode and then highlights it, so
     * keyPiece is expected to be present in puzzleNodes.
     */
    private void startHintAnimations() {
        if (handView == null || pieceView == null)
            return;

        // Find key node.
        if (pieceMode == PieceOrientation.NORMAL) {
            for (PieceView node : puzzleNodes) {
                if (node.getPiece() == keyPiece) {
                    primaryNode = node;
                    break;
                }
            }
        }

        if (pieceMode == PieceOrientation.ROTATED) {
            for (PieceView node : puzzleNodes) {
                if (node.getPiece() == keyPiece) {
                    primaryNode = node;
                    break;
                }
            }
        }

        if (pieceMode == PieceOrientation.FLIPPED) {
            for (PieceView node : puzzleNodes) {
                if (node.getPiece() == keyPiece) {
                    primaryNode = node;
                    break;
                }
            }
        }

        if (pieceMode == PieceOrientation.ROTATEDANDFLIPPED) {
            for (PieceView node : puzzleNodes) {
                if (node.getPiece() == keyPiece) {
                    primaryNode = node;
                    break;
                }
            }
        }

        primaryNode.setHighlighted(true);

        if (rotated || flipped) {
            if (rotated) {
                // Animate the hand moving toward the puzzle.
                ObjectAnimator handMove;
                // Moves the hand to the key view's vertical center, repeating every 1000 ms with
                // no end count.
                handMove = ObjectAnimator.ofFloat(handView, View.Y, primaryNode.getYPos() + primaryNode.getHeight() / 2);
                handMove.setDuration(1000);
                handMove.setRepeatCount(ObjectAnimator.INFINITE);
                handMove.start();

                // Animate the piece rotating.
                ObjectAnimator pieceRotate;
                PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.ROTATION, 180f);
                pieceRotate = ObjectAnimator.ofPropertyValuesHolder(pieceView, rotation);
                pieceRotate.setDuration(1000);
                pieceRotate.setRepeatCount(ObjectAnimator.INFINITE);
                pieceRotate.start();
            } else {
                // Animate the hand moving toward the puzzle.
                ObjectAnimator handMove;
                handMove = ObjectAnimator.ofFloat(handView, View.Y, primaryNode.getYPos() + primaryNode.getHeight() / 2);
                handMove.setDuration(1000);
                handMove.setRepeatCount(ObjectAnimator.INFINITE);
                handMove.start();

                // Animate the piece flipping.
                ObjectAnimator pieceFlip;
                // Targets the negated current X scale, so a scale of 1 animates to -1 and mirrors
                // the copy horizontally.
                PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat(View.SCALE_X, pieceView.getScaleX() * -1);
                pieceFlip = ObjectAnimator.ofPropertyValuesHolder(pieceView, rotation);
                pieceFlip.setDuration(1000);
                pieceFlip.setRepeatCount(ObjectAnimator.INFINITE);
                pieceFlip.start();
            }
        } else {
            // Find target node.
            if (pieceMode == PieceOrientation.NORMAL) {
                // The target is whatever piece now sits in the slot the key piece belongs in,
                // taken from pieces at the key's order for this mode; for example, order 4 picks
                // the piece in slot 4.
                PuzzlePiece target = pieces.get(keyPiece.getOrder());

                for (PieceView node : puzzleNodes) {
                    if (node.getPiece() == target) {
                        secondaryNode = node;
                        break;
                    }
                }
            }

            if (pieceMode == PieceOrientation.ROTATED) {
                PuzzlePiece target = pieces.get(keyPiece.getOrderRotated());

                for (PieceView node : puzzleNodes) {
                    if (node.getPiece() == target) {
                        secondaryNode = node;
                        break;
                    }
                }
            }

            if (pieceMode == PieceOrientation.FLIPPED) {
                PuzzlePiece target = pieces.get(keyPiece.getOrderFlipped());

                for (PieceView node : puzzleNodes) {
                    if (node.getPiece() == target) {
                        secondaryNode = node;
                        break;
                    }
                }
            }

            if (pieceMode == PieceOrientation.ROTATEDANDFLIPPED) {
                PuzzlePiece target = pieces.get(keyPiece.getOrderRotatedAndFlipped());

                for (PieceView node : puzzleNodes) {
                    if (node.getPiece() == target) {
                        secondaryNode = node;
                        break;
                    }
                }
            }

            // Highlight the target node.
            secondaryNode.setHighlighted(true);

            // Animate the hand moving toward the secondary node.
            ObjectAnimator handSlideHorz = ObjectAnimator.ofFloat(handView, View.X,
                    secondaryNode.getXPos() + secondaryNode.getWidth() / 5).setDuration(1000);
            ObjectAnimator handSlideVert = ObjectAnimator.ofFloat(handView, View.Y,
                    secondaryNode.getYPos() + secondaryNode.getHeight() / 2).setDuration(1000);
            handSlideVert.setRepeatCount(ObjectAnimator.INFINITE);
            handSlideHorz.setRepeatCount(ObjectAnimator.INFINITE);
            handSlideHorz.start();
            handSlideVert.start();
        }
    }

    /**
     * Grows the held view by 20%. X multiplies the view's own scale factor so that factor is kept,
     * while Y goes to a plain 1.2. With factor 1 the view reaches 1.2 on both axes, and
     * shrinkSelected returns X to the factor and Y to 1. The animator starts on its own.
     */
    private void enlargeSelected() {
        if (draggedNode != null) {
            draggedNode.animate()
                    .scaleX(draggedNode.getScaleFactor() * 1.2f)
                    .scaleY(1.2f)
                    .setDuration(100);
            draggedNode.setPickedUp(true);
        }
    }

    private void shrinkSelected() {
        if (draggedNode != null) {
            draggedNode.animate()
                    .scaleX(draggedNode.getScaleFactor() * 1.f)
                    .scaleY(1.f)
                    .setDuration(100);
            draggedNode.setPickedUp(false);
        }
    }

    /**
     * Runs on every touch event. It unhighlights both hint targets, detaches the overlays and
     * resets the key state. It returns early unless both overlays exist, and it nulls only
     * handView, so later calls stop at that first check.
     */
    public void clearHints() {
        if (handView == null || pieceView == null)
            return;

        if (primaryNode != null)
            primaryNode.setHighlighted(false);

        if (secondaryNode != null)
            secondaryNode.setHighlighted(false);

        this.removeView(handView);
        this.removeView(pieceView);

        handView = null;

        // Clear key state.
        keyPiece = null;
        rotated = false;
        flipped = false;
    }

    /**
     * A positive count switches a gesture on, and zero switches it off for this puzzle.
     */
    public void setPuzzle(Puzzle puzzle, boolean enableScramble, int scramble, int rotations, int flips) {
        secondaryEnabled = rotations > 0;
        longPressEnabled = flips > 0;
        pieceCount = scramble + rotations + flips;
        // Makes the next layout record fresh home positions for the new views.
        needsInitialPositions = true;

        // Clear all existing puzzle piece views.
        removeAllNodes();
        pieces.clear();

        puzzleModel = puzzle;
        moveCount = 0;

        // Create a piece view for each piece.
        if (puzzleModel != null) {
            Context context = getContext();
            List<PuzzlePiece> puzzlePieces = puzzle.getPieces();
            PieceView view;
            for (PuzzlePiece piece : puzzlePieces) {
                view = new PieceView(context, piece);
                puzzleNodes.add(view);
                this.addView(view);
            }
        }

        // Scramble puzzle pieces.
        if (enableScramble && scramble > 0) {
            int s = Math.max(1, scramble);
            PieceShuffler.scramble(puzzleNodes, s, rotations, flips);
        } else if (scramble == 0) {
            Collections.shuffle(puzzleNodes);
        }

        // Record the resulting piece order.
        for (PieceView view : puzzleNodes) {
            pieces.add(view.getPiece());
        }

        // Triggers onLayout, which places the new views and stores their homes.
        requestLayout();
    }

    /**
     * Stops any running animation on every view first, then passes both flags unchanged to each
     * PieceView.setEnabled.
     */
    public void updateNodes(boolean isEnabled, boolean isItem) {
        for (PieceView pieceView:puzzleNodes){
            pieceView.clearAnimation();
        }
        for (PieceView pieceView:puzzleNodes){
            pieceView.setEnabled(isEnabled,isItem);
        }
    }

    /**
     * True if the board matches any of the four orientations, so a board where every piece is
     * rotated and sits in rotated order also counts as solved.
     */
    public boolean isSolved() {
        return isInOrder() || isRotatedOrder() || isFlippedOrder() || isRotatedAndFlippedOrder();
    }

    public List<PuzzlePiece> getPieces() {
        return pieces;
    }

    public List<PieceView> getPuzzleNodes() {
        return puzzleNodes;
    }

    /**
     * Portrait uses the spaced row-major grid and Landscape the tight column-major grid; any other
     * orientation lays out nothing. Overlays are repositioned after every layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (puzzleModel != null) {
            switch (puzzleModel.getOrientation()) {
                case Portrait:
                    layoutSpacedGrid(left, top, right, bottom);
                    break;
                case Landscape:
                    layoutTightGrid(left, top, right, bottom);
                    break;
            }

            positionOverlays();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tileMovingEnabled) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();

        clearHints();

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Starts a fresh gesture: the time and position feed the tap test on ACTION_UP and
                // the distance test on ACTION_MOVE.
                touchDownTime = System.currentTimeMillis();
                touchDownX = x;
                touchDownY = y;

                tapCandidate = true;

                if (longPressEnabled)
                    handler.postDelayed(longPressRunnable, 1000);

                // May be null when the touch lands between pieces; enlargeSelected then does
                // nothing.
                draggedNode = findNodeAt(x, y);

                enlargeSelected();

                if (draggedNode != null) {
                    // Bring the dragged piece to the top of the z-order.
                    bringChildToFront(draggedNode);
                    requestLayout();

                    // While the view rests at home the finger is inside it, so for home x 200 and
                    // touch x 230 the offset is 30.
                    touchOffsetX = Math.abs(draggedNode.getXPos() - x);
                    touchOffsetY = Math.abs(draggedNode.getYPos() - y);
                    // Consuming DOWN keeps this gesture's MOVE and UP events coming here; a touch
                    // off every piece falls through to the superclass result instead.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (longPressEnabled)
                    handler.removeCallbacks(longPressRunnable);

                // Elapsed press time for the tap test; under 750 ms counts as quick.
                long timerTouch = System.currentTimeMillis() - touchDownTime;
                // Any other view under the release point, found by drawn position; the held view
                // itself is excluded, so it cannot swap with itself.
                PieceView swapTarget = findNodeAtExcluding(draggedNode, x, y);

                shrinkSelected();

                // Check for long press interaction. A long press will trigger a puzzle piece flip.
                if (longPressed) {
                    // The flip already happened in longPressRunnable; here the outcome is posted
                    // without raising moveCount and the view returns home.
                    if (longPressEnabled && draggedNode != null) {
                        draggedNode.setPickedUp(false);
                        eventBus.post(new PuzzleOption(moveCount, this.isSolved()));

                        draggedNode.animateTo(draggedNode.getXPos(), draggedNode.getYPos());
                    }
                    longPressed = false;
                } else if (secondaryEnabled && timerTouch < 750 && tapCandidate && swapTarget == null) {
                    if (draggedNode != null) {
                        draggedNode.rotate(true);
                        draggedNode.setPickedUp(false);
                        eventBus.post(new PuzzleOption(moveCount, this.isSolved()));

                        draggedNode.animateTo(draggedNode.getXPos(), draggedNode.getYPos());
                    }
                } else {
                    // A drop onto another piece swaps the two, and it is the only outcome that
                    // raises moveCount before posting.
                    if (draggedNode != null && swapTarget != null) {
                        // Bring the dropped tile to the top of the z-order.
                        bringChildToFront(swapTarget);
                        bringChildToFront(draggedNode);

                        swapPieces(draggedNode, swapTarget);
                        moveCount++;

                        eventBus.post(new PuzzleOption(moveCount, this.isSolved()));
                    } else {
                        // Check if the piece was dropped in the same position an animate back it home.
                        if (draggedNode != null) {
                            draggedNode.animateTo(draggedNode.getXPos(), draggedNode.getYPos());
                        }
                    }
                }
                // Cleared on every release, so the next gesture starts with no held view.
                draggedNode = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Tap and long-press candidacy is lost once the distance from
                // DensityUtils.distanceDp exceeds 15; later moves in this gesture skip the check.
                if ((secondaryEnabled || longPressEnabled) && tapCandidate) {
                    float distance = DensityUtils.distanceDp(touchDownX, touchDownY, event.getX(), event.getY(), getContext());
                    if (distance > 15) {
                        tapCandidate = false;
                        if (longPressEnabled)
                            handler.removeCallbacks(longPressRunnable);
                    }
                }

                if (draggedNode != null) {
                    // Subtracts the offset recorded on ACTION_DOWN, so the grab point stays under
                    // the finger.
                    draggedNode.setX(x - touchOffsetX);
                    draggedNode.setY(y - touchOffsetY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // The gesture ends with no move: the held piece goes back to its slot.
                handler.removeCallbacks(longPressRunnable);
                shrinkSelected();
                if (draggedNode != null)
                    draggedNode.animateTo(draggedNode.getXPos(), draggedNode.getYPos());
                // Unlike ACTION_UP, nothing is posted and moveCount is unchanged; longPressed is
                // reset so a cancelled hold does not turn the next release into a flip outcome.
                longPressed = false;
                draggedNode = null;
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Replaces the slot-order list that swaps and solved checks read. It must hold the same
     * PuzzlePiece objects the views carry, since swapNodes finds them with indexOf and the hint
     * code compares them with ==.
     */
    public void setPieces(List<PuzzlePiece> pieces) {
        this.pieces = pieces;
    }

    /**
     * Replaces the view list used for hit tests, layout and hints; views whose pieces are absent
     * from pieces make swapNodes return without swapping.
     */
    public void setPuzzleNodes(List<PieceView> puzzleNodes) {
        this.puzzleNodes = puzzleNodes;
    }

    public void setTileMovingEnabled(boolean tileMovingEnabled) {
        this.tileMovingEnabled = tileMovingEnabled;
    }
}
