package app.melsaren.railwaythomastrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.melsaren.railwaythomastrain.pustaka.puzzle.PieceView;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzleLayout;

import com.eugeneek.smilebar.SmileBar;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** One test for each job the app offers, driven from MainActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest extends AppDriver {

    @Test
    public void startShowsStartScreenAndWritesAdSettings() {
        launch();
        assertNotNull(fragment("StartActivity"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_setting).getVisibility());
        assertEquals("Exit", text(R.id.btn_exit));
        assertEquals(Color.parseColor("#bfe3f5"), pixel(activity.findViewById(R.id.bg_main), 0.5f, 0.3f));
        assertEquals(Color.parseColor("#d32e2e"), pixel(activity.findViewById(R.id.img_start), 0.5f, 0.5f));
        assertEquals("1", prefs.getString("boolean_ads", "0"));
        assertEquals(activity.getString(R.string.admob_inters), prefs.getString("admob_interstitial", ""));
        assertEquals(activity.getPackageName(), prefs.getString("game_id", ""));
        // The startup ad was asked for, and the banner slot fell back to StartApp's banner.
        assertFalse(ShadowLog.getLogsForTag("StartAppSDK").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        ViewGroup banner = activity.findViewById(R.id.admob_banner);
        assertTrue(banner.getChildAt(0) instanceof Banner);

        click(R.id.btn_start);
        assertTrue("sound on by default", played(R.raw.onepress2));
    }

    @Test
    public void startOpensTheFolderListWithAdRowsLocksAndSavedProgress() {
        stored().putBoolean("lock_" + FOLDER + "/puzzle2.png", false)
                .putInt("rating_" + FOLDER + "/puzzle2.png", 4)
                .putInt("difficult" + FOLDER + "/puzzle2.png", 3).commit();
        launch();
        RecyclerView list = openList();
        assertEquals(activity.getString(R.string.app_name), text(R.id.titleText));
        assertEquals(9, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        for (int position : new int[] {0, 7}) {
            assertTrue(((ViewGroup) row(position)).getChildAt(0) instanceof NativeExpressAdView);
            assertEquals(2, grid.getSpanSizeLookup().getSpanSize(position));
        }
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        View first = row(1).findViewById(R.id.img);
        assertEquals("open: its picture", Color.parseColor("#e53935"), pixel(first, 0.5f, 0.5f));
        assertNotEquals("unsolved: no label", Color.parseColor("#d32e2e"), pixel(first, 0.02f, 0.02f));
        View solved = row(2).findViewById(R.id.img);
        assertEquals("Solved label", Color.parseColor("#d32e2e"), pixel(solved, 0.02f, 0.02f));
        SmileBar stars = row(2).findViewById(R.id.starBar);
        assertEquals(4, stars.getRating(), 0);
        assertEquals(Color.parseColor("#d32e2e"), stars.getProgressTintList().getDefaultColor());
        View locked = row(3).findViewById(R.id.img);
        assertEquals("lock image", Color.parseColor("#424242"), pixel(locked, 0.5f, 0.6f));

        // The list is saved under the folder key, and a later visit reads it back from there.
        assertTrue(prefs.getString(FOLDER, "0").contains("puzzle7.png"));
        prefs.edit().putString(FOLDER, "[{\"title\":\"puzzle3.png\",\"path\":\"" + FOLDER
                + "/puzzle3.png\",\"locked\":false,\"level\":0,\"rating\":0,\"ads\":false,\"color\":\"\"}]").commit();
        activity.onBackPressed();
        idle();
        assertEquals(2, openList().getAdapter().getItemCount());
    }

    @Test
    public void tappingAnOpenPuzzleShowsItsScrambledLevelAndALockedOneStaysShut() {
        stored().putInt("difficult", 0).commit();
        launch();
        openList();
        row(2).findViewById(R.id.img).performClick();
        idle();
        assertNull("locked puzzle does not open", fragment("PuzzleActivity"));

        PuzzleLayout board = openPuzzle(1);
        assertNotNull(fragment("PuzzleActivity"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_setting).getVisibility());
        assertEquals("10", text(R.id.moves_text_view));
        // Easy level 0: three square tiles across, cut from the whole board.
        int size = board.getPuzzleNodes().get(0).getWidth();
        assertEquals(board.getWidth() / 3, size);
        assertEquals(3 * (board.getHeight() / size), board.getPieces().size());
        assertFalse(board.isSolved());
    }

    @Test
    public void draggingSwapsTappingRotatesAndLongPressFlipsEachForOneMove() {
        stored().putInt("difficult", 3).putBoolean("rotationFlip", false).commit();
        launch();
        openList();
        PuzzleLayout board = openPuzzle(1);
        assertEquals("20", text(R.id.moves_text_view));

        PieceView a = slot(0), b = slot(1);
        drag(a, b);
        assertEquals(a.getPiece(), board.getPieces().get(1));
        assertEquals(b.getPiece(), board.getPieces().get(0));
        assertEquals("19", text(R.id.moves_text_view));
        assertTrue(played(R.raw.oneclick1));

        boolean rotated = a.isRotated();
        tap(a);
        assertEquals(!rotated, a.isRotated());
        assertEquals("18", text(R.id.moves_text_view));

        boolean flipped = b.isFlipped();
        longPress(b);
        assertEquals(!flipped, b.isFlipped());
        assertEquals(!flipped, b.getPiece().isFlipped());
        assertEquals("17", text(R.id.moves_text_view));
    }

    @Test
    public void solvingShowsTheWinPanelSavesTheRatingAndOpensTheNextPuzzle() {
        launch();
        openList();
        openPuzzle(1);
        solve();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_info_layouts).getVisibility());
        assertEquals("Congratulation", text(R.id.photo_title_text_view));
        assertFalse(text(R.id.text_desc).isEmpty());
        SmileBar medium = activity.findViewById(R.id.starBarMedium);
        assertEquals(View.VISIBLE, medium.getVisibility());
        assertEquals(5, medium.getRating(), 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.starBarEasy).getVisibility());
        assertEquals(5, prefs.getInt("rating_" + FOLDER + "/puzzle1.png", 0));
        assertEquals(1, prefs.getInt("difficult" + FOLDER + "/puzzle1.png", -1));
        assertFalse(prefs.getBoolean("lock_" + FOLDER + "/puzzle2.png", true));
        assertTrue(played(R.raw.youwin4));

        click(R.id.home_button);
        assertNotNull(fragment("ListPuzzleActivity"));
        assertEquals(Color.parseColor("#d32e2e"), pixel(row(1).findViewById(R.id.img), 0.02f, 0.02f));
        assertEquals(5, ((SmileBar) row(1).findViewById(R.id.starBar)).getRating(), 0);
        assertNotEquals("next one open", Color.parseColor("#424242"), pixel(row(2).findViewById(R.id.img), 0.5f, 0.6f));
    }
}
