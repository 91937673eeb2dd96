/*
 * Tests the game rules below the user-facing jobs by calling app methods directly and setting
 * private state through the AppDriver reflection helpers. Level tiers are read from
 * LevelManagerProvider without launching the app. The other tests launch, open the first puzzle,
 * then set fields such as movesLeft before calling calculateRating or savePuzzleProgress. The
 * ad-pacing tests count ShadowLog lines per ad tag, so each section either clears the log or
 * counts on from the earlier calls.
 */
package app.melsaren.railwaythomastrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import app.melsaren.railwaythomastrain.pustaka.puzzle.PieceView;
import app.melsaren.railwaythomastrain.pustaka.puzzle.Puzzle;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzleLayout;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzleSplitter;
import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelManagerProvider;
import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelSpec;

import com.google.android.gms.ads.NativeExpressAdView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The rules the jobs rest on: level tiers, rating, saved progress, the list's ad rows, ad pacing. */
public class GameRulesTest extends AppDriver {

    @Test
    public void eachDifficultyHasFiveLevelsOfItsTierAndOthersNone() {
        Context context = RuntimeEnvironment.getApplication();
        // One row per difficulty 0 to 3: tiles across in level 0, moves in level 0, moves in the
        // last level, then rotated and flipped tiles in the last level. For example, row 2 says
        // hard starts at 5 tiles across and 16 moves, and ends at 32 moves with 5 rotated and 0
        // flipped tiles.
        int[][] tiers = {{3, 10, 18, 0, 0}, {4, 12, 20, 0, 0}, {5, 16, 32, 5, 0}, {6, 20, 44, 5, 5}};
        for (int difficulty = 0; difficulty < 4; difficulty++) {
            List<LevelSpec> levels = LevelManagerProvider.getInstance(context, EventBus.getDefault(), difficulty)
                    .loadLevels(context, difficulty);
            assertEquals(5, levels.size());
            LevelSpec last = levels.get(4);
            assertEquals(tiers[difficulty][0], levels.get(0).numXTiles);
            assertEquals(tiers[difficulty][1], levels.get(0).counter);
            assertEquals(tiers[difficulty][2], last.counter);
            assertEquals(tiers[difficulty][3], last.rotatedTiles);
            assertEquals(tiers[difficulty][4], last.flippedTiles);
        }
        // Difficulty 4 is past the four tiers and loads no levels.
        assertTrue(LevelManagerProvider.getInstance(context, EventBus.getDefault(), 4).loadLevels(context, 4).isEmpty());

        // A stored level index past the tier is clamped to its last level.
        context.getSharedPreferences("puzzli_prefs", Context.MODE_PRIVATE).edit().putInt("difficulty_index", 7).commit();
        // Creating the provider reads the stored index 7 and writes back 4, the last of the five
        // levels. The returned instance is not needed.
        LevelManagerProvider.getInstance(context, EventBus.getDefault(), 1);
        assertEquals(4, context.getSharedPreferences("puzzli_prefs", Context.MODE_PRIVATE).getInt("difficulty_index", -1));
    }

    private PuzzleFragment openFirstPuzzle() {
        launch();
        openList();
        openPuzzle(1);
        // The puzzle screen is the fragment registered under the tag "PuzzleActivity".
        return (PuzzleFragment) fragment("PuzzleActivity");
    }

    @Test
    public void theRatingScalesWithTheMovesLeftBetweenOneAndFive() {
        PuzzleFragment puzzle = openFirstPuzzle();   // medium level 0: 12 moves, 3 of them needed
        // Each pair is moves left and the expected rating. 12 and 6 both rate 5, 4 rates 3, and 2
        // and 0 both give the floor of 1.
        int[][] movesToRating = {{12, 5}, {6, 5}, {4, 3}, {2, 1}, {0, 1}};
        for (int[] pair : movesToRating) {
            // movesLeft is written by reflection instead of being spent through play.
            setField(puzzle, "movesLeft", pair[0]);
            assertEquals("moves left " + pair[0], pair[1], puzzle.calculateRating());
        }
    }

    @Test
    public void progressKeepsTheBestResultAtTheHighestDifficulty() {
        PuzzleFragment puzzle = openFirstPuzzle();
        // Progress keys join a prefix with this path: rating_, difficult, level_ and lock_.
        String path = FOLDER + "/puzzle1.png";
        setField(puzzle, "movesLeft", 4);            // rating 3 at medium

        puzzle.savePuzzleProgress();                 // first result: stored with its difficulty
        assertEquals(3, prefs.getInt("rating_" + path, 0));
        // Difficulty 1 is medium, which applies when no difficulty is stored.
        assertEquals(1, prefs.getInt("difficult" + path, -1));
        assertEquals(0, prefs.getInt("level_" + path, -1));
        assertFalse(prefs.getBoolean("lock_" + path, true));
        // Saving also unlocks the next puzzle in the folder.
        assertFalse(prefs.getBoolean("lock_" + FOLDER + "/puzzle2.png", true));

        // A stored 5 at easy, to show that a result at a harder difficulty replaces even a better
        // rating.
        prefs.edit().putInt("rating_" + path, 5).putInt("difficult" + path, 0).commit();
        puzzle.savePuzzleProgress();                 // higher difficulty wins even with a lower rating
        assertEquals(3, prefs.getInt("rating_" + path, 0));
        assertEquals(1, prefs.getInt("difficult" + path, -1));

        prefs.edit().putInt("rating_" + path, 4).commit();
        puzzle.savePuzzleProgress();                 // same difficulty: only a better rating
        assertEquals(4, prefs.getInt("rating_" + path, 0));
        // 12 moves left rates 5, which beats the stored 4.
        setField(puzzle, "movesLeft", 12);
        puzzle.savePuzzleProgress();
        assertEquals(5, prefs.getInt("rating_" + path, 0));

        // A stored result at difficulty 3 outranks the current medium play, so nothing is
        // overwritten.
        prefs.edit().putInt("rating_" + path, 2).putInt("difficult" + path, 3).commit();
        puzzle.savePuzzleProgress();                 // lower difficulty changes nothing
        assertEquals(2, prefs.getInt("rating_" + path, 0));
        assertEquals(3, prefs.getInt("difficult" + path, -1));
    }

    @Test
    public void aPieceFadesItsFrameAllTheWayAndAFinishedFlipLeavesItUnselected() {
        openFirstPuzzle();
        PieceView node = slot(0);
        // The second argument is true in both calls; innerAlpha is read straight after each call
        // and is 0 when disabled and 255 when enabled.
        node.setEnabled(false, true);
        assertEquals(0, field(PieceView.class, node, "innerAlpha"));
        node.setEnabled(true, true);
        assertEquals(255, field(PieceView.class, node, "innerAlpha"));

        // Once the flip has had idle time to finish, the outer frame alpha is 0, so the piece is
        // unselected, and the inner alpha is back at 255.
        node.flip(true);
        idle();
        assertEquals(0, field(PieceView.class, node, "outerAlpha"));
        assertEquals(255, field(PieceView.class, node, "innerAlpha"));
    }

    @Test
    public void aPuzzleWithoutRotationsOrFlipsTurnsTheirGesturesOff() {
        openFirstPuzzle();
        PuzzleLayout board = board();
        // A blank bitmap the size of the board, cut 3 tiles across, lets the test choose the
        // rotation and flip arguments itself.
        Puzzle puzzle = PuzzleSplitter.split(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888), 3);
        // The second call passes 0 where the first passed 1, so whatever the first call turned on
        // must be turned off again by the second.
        board.setPuzzle(puzzle, true, 2, 1, 1);
        board.setPuzzle(puzzle, true, 2, 0, 0);
        awaitBoard();
        PieceView node = slot(0);
        // A tap would rotate and a long press would flip if those gestures were still on.
        tap(node);
        assertFalse(node.isRotated());
        longPress(node);
        assertFalse(node.isFlipped());
    }

    private static String puzzles(int count, String picture) {
        // Builds a JSON array of count puzzles titled p0, p1 and so on, each at level equal to its
        // index. Each path is the folder, a picture name and the index, so paths stay distinct.
        // With picture null the names cycle puzzle1.png to puzzle7.png; for example, index 12
        // gives puzzle6.png12.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"title\":\"p").append(i).append("\",\"path\":\"")
                    .append(FOLDER).append('/').append(picture == null ? "puzzle" + (i % 7 + 1) + ".png" : picture)
                    .append(i).append("\",\"level\":").append(i).append('}');
        }
        return json.append(']').toString();
    }

    @Test
    public void adRowsStandAtEverySeventhPlaceAndTheNextPathSkipsThem() {
        // 13 puzzles, each unlocked under its own indexed path.
        android.content.SharedPreferences.Editor stored = stored().putString(FOLDER, puzzles(13, null));
        for (int i = 0; i < 13; i++) {
            stored.putBoolean("lock_" + FOLDER + "/puzzle" + (i % 7 + 1) + ".png" + i, false);
        }
        stored.commit();
        launch();
        RecyclerView list = openList();
        // 13 puzzles plus ad rows at positions 0, 7 and 14 make 16 rows.
        assertEquals(16, list.getAdapter().getItemCount());
        assertTrue(((ViewGroup) row(14)).getChildAt(0) instanceof NativeExpressAdView);

        // Position 13 is followed by the ad row at 14 and the last puzzle at 15.
        openPuzzle(13);
        // Position 13 holds puzzle index 11: positions 1 to 6 hold 0 to 5 and positions 8 to 13
        // hold 6 to 11. The next path skips the ad at 14 and goes to index 12, puzzle6.png12.
        assertEquals(FOLDER + "/puzzle6.png12", fragment("PuzzleActivity").getArguments().getString("next_path"));
        back();
        openPuzzle(15);
        // The last puzzle has no next puzzle, so its next path is the empty string.
        assertEquals("", fragment("PuzzleActivity").getArguments().getString("next_path"));

        back();
        // The stored list is replaced by an empty array. The second back returns to the start
        // screen, so the list is read again when it is reopened.
        prefs.edit().putString(FOLDER, "[]").commit();
        back();
        assertEquals("an empty folder still gets its ad row", 1, openList().getAdapter().getItemCount());
    }

    @Test
    public void aMissingPictureLeavesAnEmptyBoard() {
        stored().putString(FOLDER, puzzles(1, "missing.png")).commit();
        launch();
        openList();
        PuzzleLayout board = openPuzzle(1);
        // The picture cannot be found, so no pieces are made, yet the counter still shows the 12
        // moves of medium level 0.
        assertTrue(board.getPuzzleNodes().isEmpty());
        assertEquals("12", text(R.id.moves_text_view));
    }

    @Test
    public void adPacingFollowsTheCountAndTheNetworkFlags() {
        launch();                                    // the action count starts at 4
        // The flags are strings, and "0" switches that ad network off for the calls that follow.
        setField(activity, "adsFlag", "0");
        ShadowLog.clear();
        activity.showAdOnNavigate();                 // 5: nothing
        activity.showAdOnNavigate();                 // 6: StartApp
        activity.showAdOnNavigate();                 // 7: nothing
        activity.showAdOnNavigate();                 // 8: AdMob is off, so StartApp
        // Counted by log tag: StartAppAd was logged at counts 6 and 8, and AdMob's tag never.
        assertEquals(2, ShadowLog.getLogsForTag("StartAppAd").size());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());

        setField(activity, "adsFlag", "1");
        setField(activity, "startappFlag", "0");
        activity.showAdOnNavigate();                 // 9: nothing
        activity.showAdOnNavigate();                 // 10: StartApp is off, so AdMob
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

        setField(activity, "startappFlag", "1");
        ShadowLog.clear();
        activity.showAdRandomly();                   // 11: AdMob
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        activity.showAdRandomly();                   // 12: StartApp only
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(2, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void offlineAtStartNoAdIsAskedFor() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app is offline from launch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowLog.clear();
        launch();
        activity.showAdOnNavigate();
        activity.showAdOnNavigate();
        activity.showAdRandomly();
        // No ad tag logged a request, and the banner container stayed empty.
        assertTrue(ShadowLog.getLogsForTag("StartAppSDK").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.admob_banner)).getChildCount());
    }
}
