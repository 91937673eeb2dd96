package app.melsaren.railwaythomastrain.pustaka.puzzle;

import android.graphics.Bitmap;

/**
 * Data structure representing a puzzle piece.
 */
public class PieceImpl implements PuzzlePiece {
    /**
     * The rotation flag. Defaults to upright position
     */
    boolean rotated;

    /**
     * The flipped flag. Defaults to non-flipped.
     */
    boolean flipped;

    /**
     * The pieceImpl order.
     */
    int order;

    /**
     * The rotated order.
     */
    int orderRotated;

    /**
     * The flipped order.
     */
    int orderFlipped;

    /**
     * The rotated and flipped order.
     */
    int orderRotatedAndFlipped;

    /**
     * The node sprite.
     */
    Bitmap bitmap;

    /**
     * Allows copying.
     *
     * @param toCopy - The piece whose bitmap and orders are copied
     */
    protected PieceImpl(PuzzlePiece toCopy) {
        // Copies the bitmap reference and the four orders. The rotated and flipped flags are not
        // copied and start false.
        this(toCopy.getBitmap(), toCopy.getOrder(),
                toCopy.getOrderRotated(), toCopy.getOrderFlipped(), toCopy.getOrderRotatedAndFlipped());
    }

    /**
     * Constructs an instance.
     *
     * @param order - The pieceImpl order.
     */
    protected PieceImpl(Bitmap bitmap, int order, int orderRotated, int orderFlipped, int orderRotatedAndFlipped) {
        // The bitmap is stored as given, so copies share it.
        this.bitmap = bitmap;
        this.order = order;
        this.orderRotated = orderRotated;
        this.orderFlipped = orderFlipped;
        this.orderRotatedAndFlipped = orderRotatedAndFlipped;
        // A new piece always starts upright and unflipped.
        this.rotated = false;
        this.flipped = false;
    }

    @Override
    public void toggleFlipped() {
        // Two calls restore the original state; the same holds for toggleRotated.
        flipped = !flipped;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public int getOrderFlipped() {
        return orderFlipped;
    }

    @Override
    public int getOrderRotated() {
        return orderRotated;
    }

    @Override
    public int getOrderRotatedAndFlipped() {
        return orderRotatedAndFlipped;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public boolean isRotated() {
        return rotated;
    }

    @Override
    public void toggleRotated() {
        rotated = !rotated;
    }

    @Override
    public String toString() {
        return "PuzzlePieceImpl{" +
                "mOrder=" + order +
                ", mOrderRotated=" + orderRotated +
                ", mOrderFlipped=" + orderFlipped +
                ", mOrderRotatedAndFlipped=" + orderRotatedAndFlipped +
                ", mRotated=" + rotated +
                ", mFlipped=" + flipped +
                '}';
    }
}
