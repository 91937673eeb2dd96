/*
 * Base for the Robolectric tests that launch MainActivity and then work it through clicks, back
 * presses and synthetic touch events on the puzzle board. Each action is followed by idle(), so
 * posted work and short animations run before the caller asserts. launch() sets the shared
 * activity, controller and prefs fields, so it must come before the other helpers; stored() writes
 * preferences that a following launch() will read. Board helpers find piece views through the
 * piece each one shows, and solve() and placedPair() read piece orders to choose their moves.
 */
package app.melsaren.railwaythomastrain;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.melsaren.railwaythomastrain.helper.SoundManager;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PieceView;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzleLayout;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzlePiece;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Test helper: drives the app from MainActivity as a player would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {
    /**
     * Folder whose path prefixes each puzzle's progress keys, as in "lock_" + FOLDER +
     * "/puzzle2.png"; the same string is also the key of the folder's stored JSON list.
     */
    protected static final String FOLDER = "images/puzzle";

    /**
     * These are null until launch(); closeApp() uses the controller to tear the activity down
     * after each test.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected SharedPreferences prefs;

    protected void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The file name is the package name plus "_PREF", the same name stored() builds, so values
        // written before launch land in the file these assertions read.
        prefs = activity.getSharedPreferences(activity.getPackageName() + "_PREF", Context.MODE_PRIVATE);
        // Runs work posted during setup before the test continues.
        idle();
    }

    /** Stored input written before launch, as an earlier session of the app would have left it. */
    protected SharedPreferences.Editor stored() {
        // Uses the application context because no activity exists yet. The editor is returned
        // uncommitted, so the caller must commit() it before launch().
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getPackageName() + "_PREF", Context.MODE_PRIVATE).edit();
    }

    @After
    public void closeApp() {
        // Skips tests that never called launch() and activities that are already destroyed.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        // Eight rounds of 50 ms on the paused main looper advance 400 ms in all. The real 10 ms
        // sleep between rounds gives work on other threads time to post back to the looper.
        for (int i = 0; i < 8; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    protected void click(int id) {
        // performClick runs the click listener directly, without any touch events.
        activity.findViewById(id).performClick();
        idle();
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Starting from the start screen, the start button opens the puzzle list.
     */
    protected RecyclerView openList() {
        click(R.id.btn_start);
        return activity.findViewById(R.id.alth_recycler_view);
    }

    protected View row(int position) {
        RecyclerView list = activity.findViewById(R.id.alth_recycler_view);
        // Scrolling first gets the row bound, because findViewHolderForAdapterPosition returns
        // null for a position that has no laid-out holder.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Taps the picture of the list row and waits for the board to be cut and laid out. */
    protected PuzzleLayout openPuzzle(int position) {
        // Positions count the ad rows, so with an ad at position 0 the first puzzle is at position
        // 1.
        row(position).findViewById(R.id.img).performClick();
        idle();
        return awaitBoard();
    }

    /** Waits until the board shown has its pieces cut and laid out. */
    protected PuzzleLayout awaitBoard() {
        PuzzleLayout board = board();
        // Polls at most 100 rounds, 40 s of looper time, until the first node exists and has a
        // nonzero width. A null board ends the loop at once and is returned as null.
        for (int i = 0; i < 100 && board != null
                && (board.getPuzzleNodes().isEmpty() || board.getPuzzleNodes().get(0).getWidth() == 0); i++) {
            idle();
        }
        return board;
    }

    protected PuzzleLayout board() {
        return activity.findViewById(R.id.puzzle_layout);
    }

    protected PieceView nodeOf(PuzzlePiece piece) {
        for (PieceView node : board().getPuzzleNodes()) {
            // Matches by reference and throws if no node shows the piece.
            if (node.getPiece() == piece) {
                return node;
            }
        }
        throw new AssertionError("no node for " + piece);
    }

    /** The piece view standing in the given board slot. */
    protected PieceView slot(int index) {
        // Slot i is entry i of getPieces(). The node is found through the piece it shows, not by
        // its position in the node list.
        return nodeOf(board().getPieces().get(index));
    }

    private void touch(int action, long downTime, float x, float y) {
        // All events of one gesture share the downTime passed in, while eventTime is the current
        // uptime. Each event goes to the board and is recycled afterwards.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        board().dispatchTouchEvent(event);
        event.recycle();
    }

    private static float centerX(View node) {
        // getX() already includes any translation; adding half the width gives the centre in the
        // parent's coordinates.
        return node.getX() + node.getWidth() / 2f;
    }

    private static float centerY(View node) {
        return node.getY() + node.getHeight() / 2f;
    }

    protected void drag(PieceView from, PieceView onto) {
        long down = SystemClock.uptimeMillis();
        // Both the move and the up land on the target's centre, so the drop happens over it.
        float x = centerX(onto), y = centerY(onto);
        touch(MotionEvent.ACTION_DOWN, down, centerX(from), centerY(from));
        touch(MotionEvent.ACTION_MOVE, down, x, y);
        touch(MotionEvent.ACTION_UP, down, x, y);
        idle();
    }

    protected void tap(PieceView node) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, centerX(node), centerY(node));
        touch(MotionEvent.ACTION_UP, down, centerX(node), centerY(node));
        idle();
    }

    protected void longPress(PieceView node) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, centerX(node), centerY(node));
        // Advances 1100 ms of looper time between down and up, so a long-press timer started on
        // down can fire before the finger lifts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        touch(MotionEvent.ACTION_UP, down, centerX(node), centerY(node));
        idle();
    }

    /** Puts every piece in its slot by drags, as a player solving an unrotated level would. */
    protected void solve() {
        // Walks the slots in order. For each slot i with the wrong piece, the piece whose order is
        // i is dragged onto it; that swap fixes slot i and leaves earlier slots alone, which are
        // already right. For example, orders [2,0,1] become [0,2,1] and then [0,1,2]. Only orders
        // are compared, so rotated or flipped pieces are left as they are.
        int size = board().getPieces().size();
        for (int i = 0; i < size; i++) {
            if (board().getPieces().get(i).getOrder() != i) {
                PieceView wrong = slot(i);
                for (PuzzlePiece piece : board().getPieces()) {
                    if (piece.getOrder() == i) {
                        drag(nodeOf(piece), wrong);
                        break;
                    }
                }
            }
        }
    }

    /** A pair of slots whose pieces are both in place: swapping them is a move that never solves. */
    protected int[] placedPair() {
        // Returns the first two slots, lowest first, whose piece order equals the slot index.
        // Swapping them spends a move and leaves both wrong, and a second swap puts them back; the
        // other, unplaced pieces keep the board unsolved.
        int first = -1;
        for (int i = 0; i < board().getPieces().size(); i++) {
            if (board().getPieces().get(i).getOrder() == i) {
                if (first >= 0) {
                    return new int[] {first, i};
                }
                first = i;
            }
        }
        throw new AssertionError("fewer than two placed pieces");
    }

    protected static SoundPool soundPool() {
        // Reads SoundManager's static soundPool field; passing null as the owner only works for a
        // static field.
        return (SoundPool) field(SoundManager.class, null, "soundPool");
    }

    protected static boolean played(int rawId) {
        // Robolectric's shadow records each played resource, so this asks whether rawId was played
        // since the pool was made or last cleared.
        return shadowOf(soundPool()).wasResourcePlayed(rawId);
    }

    protected static int pixel(View view, float fx, float fy) {
        // Draws the view into a fresh ARGB_8888 bitmap of its own size and reads one pixel at the
        // given fractions. For example, fx 0.5 on a 200-pixel-wide view samples x = 100. Fractions
        // must stay below 1 to land inside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (view.getWidth() * fx), (int) (view.getHeight() * fy));
    }

    protected static Object field(Class<?> type, Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared on the given type itself, not inherited
            // ones.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static void setField(Object owner, String name, Object value) {
        try {
            // Looks the field up on the runtime class of owner, so a field declared only in a
            // superclass is not found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
