package app.melsaren.railwaythomastrain.pustaka.puzzle;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import app.melsaren.railwaythomastrain.pustaka.puzzle.level.DensityUtils;

/**
 * View for one piece. It keeps its own piece model, rotation and flip flags, and a logical
 * position (xPos, yPos) separate from the view's animated x and y. It also stores the frame alphas
 * that onDraw paints.
 */
public class PieceView extends ImageView {
    /**
     * The backing piece.
     */
    private PuzzlePiece piece;
    /**
     * Flag indicating if the piece is flipped.
     */
    private boolean flipped;

    /**
     * Flag indicating if the piece is rotated.
     */
    private boolean rotated;

    /**
     * The inner frame alpha.
     */
    private int innerAlpha = 255;

    /**
     * The outer frame alpha.
     */
    private int outerAlpha = 0;

    /**
     * The highlight frame alpha
     */
    private int highlightAlpha = 0;

    /**
     * The inner paint
     */
    private final Paint innerPaint = new Paint();

    /**
     * The outer paint
     */
    private final Paint outerPaint = new Paint();

    /**
     * The highlight paint
     */
    private final Paint highlightPaint = new Paint();

    /**
     * A helper to keep track of rotation angles.
     */
    private long rotationAngle = 0L;

    /**
     * Scale factor. 1 means normal, -1 means flipped.
     */
    private int scaleFactor = 1;

    /**
     * Keeps track of the piece order in the puzzle.
     */
    private int order;

    /**
     * The stroke width of the inner line.
     */
    private float innerStrokeWidth;

    /**
     * The stroke width of the outer line.
     */
    private float outerStrokeWidth;

    /**
     * The stroke width of the highligh frame.
     */
    private float highlightStrokeWidth;

    /**
     * The x coordinate of the puzzle piece.
     */
    private float xPos;

    /**
     * The y coordinate of the puzzle piece.
     */
    private float yPos;
    /**
     * True if the node is active, false if not.
     */
    private boolean enabled = true;

    public PieceView(Context context, PuzzlePiece piece) {
        super(context);
        // Wrapping the piece in a new PieceImpl means rotate and flip toggle this copy only, while
        // the bitmap is shared with the given piece.
        this.piece = new PieceImpl(piece);
        // The order is read once here and never changes afterwards.
        order = this.piece.getOrder();
        // Half of 2 dp gives a 1 dp inner line.
        innerStrokeWidth = DensityUtils.dpToPx(context, 2f) / 2f;
        outerStrokeWidth = DensityUtils.dpToPx(context, 3f);
        highlightStrokeWidth = DensityUtils.dpToPx(context, 10f);
        setImageBitmap(this.piece.getBitmap());
    }

    /**
     * Animates the view over to the given coordinates, using default duration.
     *
     * @param toX - The x coordinate
     * @param toY - The y coordinate
     */
    public void animateTo(float toX, float toY) {
        // Only the view moves. xPos and yPos are left for the caller to set.
        animate().x(toX).y(toY).setDuration(150).start();
    }

    /**
     * Swap the positions of this node and the given pieceImpl.
     *
     * @param target - The node to swap with.
     */
    public void swapPositions(PieceView target) {
        // Only the logical coordinates are exchanged; neither view is moved or animated here.
        float tempXPos = getXPos();
        float tempYPos = getYPos();

        setXPos(target.getXPos());
        setYPos(target.getYPos());

        target.setXPos(tempXPos);
        target.setYPos(tempYPos);
    }

    /**
     * Sets the selected state of the frame.
     *
     * @param selected - selected or not?
     */
    public void setFrameSelected(boolean selected) {
        // A disabled piece hides both frames, whatever selected says.
        if (!enabled) {
            outerAlpha = 0;
            innerAlpha = 0;
        } else if (selected) {
            // An alpha of 204 is 80% of 255.
            outerAlpha = 204;
            innerAlpha = 0;
        } else {
            outerAlpha = 0;
            innerAlpha = 255;
        }

        invalidate();
    }

    /**
     * Marks this piece as held by the player, shown by the selected frame.
     *
     * @param pickedUp - held or not?
     */
    public void setPickedUp(boolean pickedUp) {
        setFrameSelected(pickedUp);
    }

    /**
     * Sets whether this node is enabled and updates the inner frame alpha.
     *
     * @param enabled       - enabled or not?
     * @param withAnimation - step the alpha instead of setting it directly
     */
    public void setEnabled(boolean enabled, boolean withAnimation) {
        this.enabled = enabled;
        if (withAnimation) {
            int increment = enabled ? 5 : -5;
            while (enabled ? innerAlpha < 255 : innerAlpha > 0) {
                innerAlpha = innerAlpha + increment;
                invalidate();
            }
        } else {
            // Without animation, the inner frame is either fully shown or hidden.
            innerAlpha = enabled ? 255 : 0;
            invalidate();
        }
    }

    /**
     * Indicated if this piece is rotated
     *
     * @return True if yes, false if not.
     */
    public boolean isRotated() {
        return rotated;
    }

    /**
     * Sets the highlight state.
     *
     * @param highlighted - highlighted or not?
     */
    public void setHighlighted(boolean highlighted) {
        // A highlight replaces the inner frame; clearing it shows the inner frame again.
        if (highlighted) {
            highlightAlpha = 255;
            innerAlpha = 0;
        } else {
            highlightAlpha = 0;
            innerAlpha = 255;
        }

        invalidate();
    }

    /**
     * Rotates the node 180 degrees.
     */
    public void rotate(boolean animate) {
        // The model and the view flag toggle together, so both agree on the rotation state.
        piece.toggleRotated();
        rotated = !rotated;

        // The angle only grows and is never wrapped: two calls give 360, and four give 720.
        rotationAngle += 180;

        // The animated path runs in stages: grow to 1.2 over 30 ms, rotate over 180 ms, shrink
        // back over 30 ms, then clear the selection. Each stage starts when the previous one ends.
        if (animate) {
            setFrameSelected(true);
            ViewPropertyAnimator animator = animate();
            // Capturing the target angle now lets each animation stage read it later.
            final RotationState state = new RotationState(rotationAngle);
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!state.isRotationDone()) {
                        setFrameSelected(true);
                        // There is no start() call; ViewPropertyAnimator begins queued changes by
                        // itself.
                        animator.rotation(state.getStartAngle()).setDuration(180);
                        state.setRotationDone(true);
                    } else if (!state.isScaleDone()) {
                        setFrameSelected(true);
                        // Multiplying by scaleFactor keeps a flipped piece mirrored while it
                        // scales.
                        animator.scaleX(1f * scaleFactor).scaleY(1f).setDuration(30);
                        state.setScaleDone(true);
                    } else if (!state.isFadeDone()) {
                        setFrameSelected(false);
                        state.setFadeDone(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setFrameSelected(false);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // The sign of scaleFactor keeps the mirror during the first growth step.
            animator.scaleX(1.2f * scaleFactor).scaleY(1.2f).setDuration(30);
        } else {
            // Without animation, the accumulated angle is set at once.
            setRotation(rotationAngle);
        }
    }

    /**
     * Flips the mirror image.
     */
    public void flip(boolean animate) {
        piece.toggleFlipped();
        flipped = !flipped;
        scaleFactor = scaleFactor * -1;

        // The scale follows the model's flag: -1 when flipped, 1 otherwise.
        float scale = piece.isFlipped() ? -1f : 1f;
        if (animate) {
            setFrameSelected(true);
            ViewPropertyAnimator animator = animate();
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setFrameSelected(false);
                    // Later animations of this view must not clear the frame again.
                    animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    setFrameSelected(false);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            // Only the horizontal scale animates, taking 300 ms.
            animator.scaleX(scale).setDuration(300);
        } else {
            setScaleX(scale);
        }
    }

    /**
     * Indicate if this piece is flipped
     *
     * @return True if flipped
     */
    public boolean isFlipped() {
        return flipped;
    }

    /**
     * Returns the node order, which corresponds to its unrotated, upright,
     * unflipped position within the puzzle.
     *
     * @return The order / position.
     */
    public int getOrder() {
        return order;
    }

    /**
     * Returns the underlying PuzzlePiece.
     *
     * @return The underlying model.
     */
    public PuzzlePiece getPiece() {
        return piece;
    }

    /**
     * Returns the scale factor.
     *
     * @return the scale factor.
     */
    public int getScaleFactor() {
        // Always 1 or -1, negated by each flip call.
        return scaleFactor;
    }

    /**
     * Allows manual updates to the pieceImpl x coordinate, without triggering actual view movement.
     *
     * @param xPos - The coordinate.
     */
    public void setXPos(float xPos) {
        this.xPos = xPos;
    }

    /**
     * Use this instead of invoking getX() directly, since animations tend to leave the view
     * in an indeterminate state.
     *
     * @return The x coordinate.
     */
    public float getXPos() {
        return xPos;
    }

    /**
     * Use this instead of invoking getY() directly, since animations tend to leave the view
     * in an indeterminate state.
     *
     * @return The y coordinate.
     */
    public float getYPos() {
        return yPos;
    }

    /**
     * Allows manual updates to the pieceImpl y coordinate, without triggering actual view movement
     *
     * @param yPos - The coordinate.
     */
    public void setYPos(float yPos) {
        this.yPos = yPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the edges, so about half of each width falls outside the canvas.
        int right = canvas.getWidth(), bottom = canvas.getHeight();

        // Paint the outer frame
        outerPaint.setColor(Color.argb(outerAlpha, 0, 0, 0));
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(outerStrokeWidth);
        canvas.drawLine(0, 0, right, 0, outerPaint);
        canvas.drawLine(0, bottom, right, bottom, outerPaint);
        canvas.drawLine(0, 0, 0, bottom, outerPaint);
        canvas.drawLine(right, 0, right, bottom, outerPaint);

        // Paint the inner frame
        innerPaint.setColor(Color.argb(innerAlpha, 0, 0, 0));
        // Frames are drawn outer, then inner, then highlight on top. An alpha of 0 makes any of
        // them invisible.
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(innerStrokeWidth);
        canvas.drawLine(0, 0, right, 0, innerPaint);
        canvas.drawLine(0, bottom, right, bottom, innerPaint);
        canvas.drawLine(0, 0, 0, bottom, innerPaint);
        canvas.drawLine(right, 0, right, bottom, innerPaint);

        // Paint the highlighted frame
        highlightPaint.setColor(Color.argb(highlightAlpha, 255, 255, 255));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(highlightStrokeWidth);
        canvas.drawLine(0, 0, right, 0, highlightPaint);
        canvas.drawLine(0, bottom, right, bottom, highlightPaint);
        canvas.drawLine(0, 0, 0, bottom, highlightPaint);
        canvas.drawLine(right, 0, right, bottom, highlightPaint);
    }

    @Override
    public String toString() {
        return "Puzzle node order " + order + " X coordinate: " + getX() + " Y coordinate: " + getY();
    }

    /**
     * Tracks the animated rotation stages, which are set once each in order: rotation, scale,
     * fade.
     */
    private class RotationState {
        private boolean scaleDone = false;
        private boolean fadeDone = false;
        private boolean rotationDone = false;
        private float startAngle = 0;

        public RotationState(float startAngle) {
            this.startAngle = startAngle;
        }

        public float getStartAngle() {
            return startAngle;
        }

        public void setRotationDone(boolean rotationDone) {
            this.rotationDone = rotationDone;
        }

        public void setScaleDone(boolean scaleDone) {
            this.scaleDone = scaleDone;
        }

        public boolean isRotationDone() {
            return rotationDone;
        }

        public void setFadeDone(boolean fadeDone) {
            this.fadeDone = fadeDone;
        }

        public boolean isScaleDone() {
            return scaleDone;
        }

        public boolean isFadeDone() {
            return fadeDone;
        }
    }
}
