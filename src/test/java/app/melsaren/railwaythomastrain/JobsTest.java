/*
 * Drives each job a player can reach from MainActivity from end to end. Each test checks what
 * shows on screen, what is saved in preferences, which sounds played and which ads were asked for.
 * Screens are fragments looked up by tag, and pixels are read by drawing views in the native
 * graphics mode the class annotation sets. Most tests preload preferences with stored() and then
 * launch(), so the app starts where an earlier session left it; difficulty is medium unless a test
 * stores difficult.
 */
package app.melsaren.railwaythomastrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job the app offers, driven from MainActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest extends AppDriver {

    @Test
    public void startShowsStartScreenAndWritesAdSettings() {
        launch();
        // The start screen is the fragment under the tag "StartActivity".
        assertNotNull(fragment("StartActivity"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_setting).getVisibility());
        assertEquals("Exit", text(R.id.btn_exit));
        View background = activity.findViewById(R.id.bg_main);
        // Polls up to 20 idle rounds until the sample at the upper middle of the background takes
        // the expected colour.
        for (int i = 0; i < 20 && pixel(background, 0.5f, 0.3f) != Color.parseColor("#bfe3f5"); i++) {
            idle();   // a cold start may take longer to decode and fade in the picture
        }
        assertEquals(Color.parseColor("#bfe3f5"), pixel(background, 0.5f, 0.3f));
        assertEquals(Color.parseColor("#d32e2e"), pixel(activity.findViewById(R.id.img_start), 0.5f, 0.5f));
        // Launch writes the ad settings into the app's preferences: the ads flag "1", the
        // interstitial unit from resources, and the package name as the game id.
        assertEquals("1", prefs.getString("boolean_ads", "0"));
        assertEquals(activity.getString(R.string.admob_inters), prefs.getString("admob_interstitial", ""));
        assertEquals(activity.getPackageName(), prefs.getString("game_id", ""));
        // The startup ad was asked for, and the banner slot fell back to StartApp's banner.
        assertFalse(ShadowLog.getLogsForTag("StartAppSDK").isEmpty());
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        ViewGroup banner = activity.findViewById(R.id.admob_banner);
        assertTrue(banner.getChildAt(0) instanceof Banner);

        click(R.id.btn_start);
        // Sound is on when nothing is stored, so the start button's press sound is recorded.
        assertTrue("sound on by default", played(R.raw.onepress2));

        // Recreated from its saved state, it shows the restored screen and no second start screen.
        controller.recreate();
        // recreate() builds a new activity instance, so the field must be refreshed.
        activity = controller.get();
        // A single fragment means the restored screen was not joined by a fresh start screen.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void startOpensTheFolderListWithAdRowsLocksAndSavedProgress() {
        // Puzzle 2 is unlocked with rating 4 at difficulty 3, so its row should show the solved
        // label and four stars.
        stored().putBoolean("lock_" + FOLDER + "/puzzle2.png", false)
                .putInt("rating_" + FOLDER + "/puzzle2.png", 4)
                .putInt("difficult" + FOLDER + "/puzzle2.png", 3).commit();
        launch();
        RecyclerView list = openList();
        assertEquals(activity.getString(R.string.app_name), text(R.id.titleText));
        // Seven puzzles plus ad rows at positions 0 and 7 make nine rows.
        assertEquals(9, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        for (int position : new int[] {0, 7}) {
            assertTrue(((ViewGroup) row(position)).getChildAt(0) instanceof NativeExpressAdView);
            // Ad rows span both grid columns, while puzzle rows take one.
            assertEquals(2, grid.getSpanSizeLookup().getSpanSize(position));
        }
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));

        View first = row(1).findViewById(R.id.img);
        // Sample points: the centre for the picture, the top-left corner for the solved label, and
        // just below the centre for the lock image.
        assertEquals("open: its picture", Color.parseColor("#e53935"), pixel(first, 0.5f, 0.5f));
        assertNotEquals("unsolved: no label", Color.parseColor("#d32e2e"), pixel(first, 0.02f, 0.02f));
        View solved = row(2).findViewById(R.id.img);
        assertEquals("Solved label", Color.parseColor("#d32e2e"), pixel(solved, 0.02f, 0.02f));
        SmileBar stars = row(2).findViewById(R.id.starBar);
        assertEquals(4, stars.getRating(), 0);
        assertEquals(Color.parseColor("#d32e2e"), stars.getProgressTintList().getDefaultColor());
        // Puzzle 3 was never unlocked, so its row shows the lock.
        View locked = row(3).findViewById(R.id.img);
        assertEquals("lock image", Color.parseColor("#424242"), pixel(locked, 0.5f, 0.6f));

        // The list is saved under the folder key, and a later visit reads it back from there.
        assertTrue(prefs.getString(FOLDER, "0").contains("puzzle7.png"));
        // Replaces the saved list with a single puzzle. After leaving and reopening, the list
        // reads it back as one puzzle plus its ad row.
        prefs.edit().putString(FOLDER, "[{\"title\":\"puzzle3.png\",\"path\":\"" + FOLDER
                + "/puzzle3.png\",\"locked\":false,\"level\":0,\"rating\":0,\"ads\":false,\"color\":\"\"}]").commit();
        back();
        assertEquals(2, openList().getAdapter().getItemCount());
    }

    @Test
    public void tappingAnOpenPuzzleShowsItsScrambledLevelAndALockedOneStaysShut() {
        // Difficulty 0 is easy, which gives 10 moves at level 0.
        stored().putInt("difficult", 0).commit();
        launch();
        openList();
        // Position 2 is puzzle 2, still locked, so tapping it opens no puzzle screen.
        row(2).findViewById(R.id.img).performClick();
        idle();
        assertNull("locked puzzle does not open", fragment("PuzzleActivity"));

        PuzzleLayout board = openPuzzle(1);
        assertNotNull(fragment("PuzzleActivity"));
        // The settings button is hidden while a puzzle is open.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_setting).getVisibility());
        assertEquals("10", text(R.id.moves_text_view));
        // Easy level 0: three square tiles across, cut from the whole board.
        int size = board.getPuzzleNodes().get(0).getWidth();
        assertEquals(board.getWidth() / 3, size);
        // The number of rows is how many whole tiles fit in the board height. For example, a 300
        // by 450 board with 100-pixel tiles has 3 × 4 = 12 pieces.
        assertEquals(3 * (board.getHeight() / size), board.getPieces().size());
        assertFalse(board.isSolved());
    }

    @Test
    public void draggingSwapsTappingRotatesAndLongPressFlipsEachForOneMove() {
        // Difficulty 3 with rotationFlip already stored as false, so no tip dialog sits over the
        // board during the gestures.
        stored().putInt("difficult", 3).putBoolean("rotationFlip", false).commit();
        launch();
        openList();
        PuzzleLayout board = openPuzzle(1);
        assertEquals("20", text(R.id.moves_text_view));

        PieceView a = slot(0), b = slot(1);
        drag(a, b);
        // The pieces are swapped: a's piece is now in slot 1 and b's in slot 0, for one move.
        assertEquals(a.getPiece(), board.getPieces().get(1));
        assertEquals(b.getPiece(), board.getPieces().get(0));
        assertEquals("19", text(R.id.moves_text_view));
        assertTrue(played(R.raw.oneclick1));

        // Checked against the prior state, because a piece may start out rotated.
        boolean rotated = a.isRotated();
        tap(a);
        assertEquals(!rotated, a.isRotated());
        assertEquals("18", text(R.id.moves_text_view));

        boolean flipped = b.isFlipped();
        longPress(b);
        assertEquals(!flipped, b.isFlipped());
        // The view's flip state and its piece's flip state agree.
        assertEquals(!flipped, b.getPiece().isFlipped());
        assertEquals("17", text(R.id.moves_text_view));
    }

    @Test
    public void solvingShowsTheWinPanelSavesTheRatingAndOpensTheNextPuzzle() {
        launch();
        openList();
        openPuzzle(1);
        // solve() only swaps by order, which is enough here because medium levels have no rotated
        // or flipped tiles.
        solve();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_info_layouts).getVisibility());
        assertEquals("Congratulation", text(R.id.photo_title_text_view));
        assertFalse(text(R.id.text_desc).isEmpty());
        SmileBar medium = activity.findViewById(R.id.starBarMedium);
        assertEquals(View.VISIBLE, medium.getVisibility());
        // A direct solve at medium leaves moves to spare and rates 5. Only the medium star bar
        // shows, and the result is saved at difficulty 1.
        assertEquals(5, medium.getRating(), 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.starBarEasy).getVisibility());
        assertEquals(5, prefs.getInt("rating_" + FOLDER + "/puzzle1.png", 0));
        assertEquals(1, prefs.getInt("difficult" + FOLDER + "/puzzle1.png", -1));
        // Solving unlocks the next puzzle.
        assertFalse(prefs.getBoolean("lock_" + FOLDER + "/puzzle2.png", true));
        assertTrue(played(R.raw.youwin4));

        click(R.id.home_button);
        assertNotNull(fragment("ListPuzzleActivity"));
        // Back in the list, the first puzzle shows the solved label and five stars, and the second
        // no longer shows the lock.
        assertEquals(Color.parseColor("#d32e2e"), pixel(row(1).findViewById(R.id.img), 0.02f, 0.02f));
        assertEquals(5, ((SmileBar) row(1).findViewById(R.id.starBar)).getRating(), 0);
        assertNotEquals("next one open", Color.parseColor("#424242"), pixel(row(2).findViewById(R.id.img), 0.5f, 0.6f));
    }

    @Test
    public void runningOutOfMovesShowsGameOverAndShuffleReplaysTheLevel() {
        stored().putInt("difficult", 0).commit();
        launch();
        openList();
        PuzzleLayout board = openPuzzle(1);
        // Swapping two placed pieces back and forth spends all 10 easy moves without ever solving
        // the board.
        int[] pair = placedPair();
        for (int move = 0; move < 10; move++) {
            drag(slot(pair[0]), slot(pair[1]));
        }
        assertEquals("0", text(R.id.moves_text_view));
        assertEquals("Gama Over", text(R.id.photo_title_text_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_info_layouts).getVisibility());
        // After a loss there is no next button, the easy star bar shows 0, and no rating is saved.
        assertEquals(View.GONE, activity.findViewById(R.id.next_button).getVisibility());
        SmileBar easy = activity.findViewById(R.id.starBarEasy);
        assertEquals(View.VISIBLE, easy.getVisibility());
        assertEquals(0, easy.getRating(), 0);
        assertTrue(played(R.raw.youfail3));
        assertEquals(0, prefs.getInt("rating_" + FOLDER + "/puzzle1.png", 0));

        // Shuffle restarts the same level with a full count and hides the panel.
        click(R.id.shuffle_button);
        awaitBoard();
        assertEquals(View.GONE, activity.findViewById(R.id.photo_info_layouts).getVisibility());
        assertEquals("10", text(R.id.moves_text_view));
        assertFalse(board.isSolved());
    }

    @Test
    public void nextLoadsTheFollowingPuzzleAcrossTheAdRowThenGoesBackAfterTheLast() {
        // Unlocks puzzle 6 at position 6, the last row before the ad row at 7.
        stored().putBoolean("lock_" + FOLDER + "/puzzle6.png", false).commit();
        launch();
        openList();
        openPuzzle(6);
        // Index 5 is past the five medium levels: the last one (counter 20) is played.
        assertEquals("20", text(R.id.moves_text_view));
        solve();
        // Solving puzzle 6 unlocks puzzle 7, which sits at position 8 past the ad row.
        assertFalse("the puzzle after the ad row opens", prefs.getBoolean("lock_" + FOLDER + "/puzzle7.png", true));

        click(R.id.next_button);
        awaitBoard();
        assertEquals(View.GONE, activity.findViewById(R.id.photo_info_layouts).getVisibility());
        // Next keeps the puzzle screen, hides the panel, and again plays the last medium level
        // with 20 moves.
        assertEquals("20", text(R.id.moves_text_view));
        solve();
        assertTrue(prefs.getInt("rating_" + FOLDER + "/puzzle7.png", 0) > 0);

        // With no puzzle after the last one, next closes the puzzle screen and returns to the
        // list.
        click(R.id.next_button);
        assertNull(fragment("PuzzleActivity"));
        assertNotNull(fragment("ListPuzzleActivity"));
    }

    @Test
    public void saveAsksForStorageThenWritesToPicturesAndWallpaperSetsTheImage() throws Exception {
        launch();
        openList();
        openPuzzle(1);
        solve();
        ShadowActivity shadow = shadowOf(activity);
        // The first save, without the permission, asks for WRITE_EXTERNAL_STORAGE. Denying it
        // shows "Failed" and writes nothing.
        click(R.id.savetosd);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        // The saved file goes under Pictures in external storage, named after the picture.
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/puzzle1.png");
        assertFalse(saved.exists());

        // Granted later in the system settings, the next tap saves straight away.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage mounted and the permission granted, the click saves without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.savetosd);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image saved to"));
        assertTrue(saved.length() > 0);

        // The wallpaper button sets the picture as the system wallpaper, which Robolectric's
        // shadow records.
        click(R.id.wallpaper);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(activity))
                .getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void aLevelWithFlippedTilesShowsTheFlipTipAndDontShowAgainStopsIt() {
        // Difficulty 3 with no tip flags stored, so the flip tip shows when the puzzle opens.
        stored().putInt("difficult", 3).commit();
        launch();
        openList();
        openPuzzle(1);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(shows(tip.getWindow().getDecorView(), "flip"));
        // The neutral button closes the tip and stores rotationFlip as false.
        tip.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(tip.isShowing());
        assertFalse(prefs.getBoolean("rotationFlip", true));

        click(R.id.shuffle_button);
        // The same dialog is still the latest, so shuffling showed no new tip.
        assertEquals("no tip again", tip, ShadowDialog.getLatestDialog());

        // A level with rotated tiles only shows the rotation tip, until it too is stopped.
        back();
        // Difficulty 2 brings the rotation tip instead, which has its own flag.
        prefs.edit().putInt("difficult", 2).commit();
        openPuzzle(1);
        AlertDialog rotationTip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotEquals(tip, rotationTip);
        assertTrue(rotationTip.isShowing());
        assertTrue(shows(rotationTip.getWindow().getDecorView(), "turn it around"));
        rotationTip.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(prefs.getBoolean("rotationTutorial", true));
    }

    @Test
    public void settingsStoreTheDifficultyForTheNextPuzzleAndTheSoundSwitch() {
        // Stored so that opening a hard puzzle later shows no rotation tip.
        stored().putBoolean("rotationTutorial", false).commit();
        launch();
        click(R.id.btn_setting);
        assertNotNull(fragment("SettingGameActivity"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_setting).getVisibility());
        // Medium is highlighted by default; choosing hard stores 2 and swaps the highlight
        // colours.
        assertEquals(Color.parseColor("#f4a81c"), ((android.widget.TextView) activity.findViewById(R.id.diff_medium)).getCurrentTextColor());
        click(R.id.diff_hard);
        assertEquals(2, prefs.getInt("difficult", -1));
        assertEquals(Color.parseColor("#533c97"), ((android.widget.TextView) activity.findViewById(R.id.diff_hard)).getCurrentTextColor());
        assertEquals(Color.parseColor("#aaaaaa"), ((android.widget.TextView) activity.findViewById(R.id.diff_medium)).getCurrentTextColor());

        click(R.id.switchSound);
        assertFalse(prefs.getBoolean("sound", true));
        // Clears the pool's record, so the next check sees only presses made after muting.
        shadowOf(soundPool()).clearPlayed();
        click(R.id.diff_hard);
        assertFalse("muted", played(R.raw.onepress2));

        click(R.id.btn_exit);
        openList();
        openPuzzle(1);
        assertEquals("hard level 0", "16", text(R.id.moves_text_view));
        // Hard level 0 is cut 5 tiles across.
        assertEquals(board().getWidth() / 5, board().getPuzzleNodes().get(0).getWidth());

        // Remembered by the next start.
        controller.pause().stop().destroy();
        launch();
        click(R.id.btn_start);
        assertFalse(played(R.raw.onepress2));
    }

    @Test
    public void backReturnsFromPushedScreensAndOnTheStartScreenOpensTheQuitDialog() {
        launch();
        click(R.id.btn_setting);
        back();
        assertNull(fragment("SettingGameActivity"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_setting).getVisibility());
        openList();
        // The list's exit button returns to the start screen, where the same button opens the quit
        // dialog.
        click(R.id.btn_exit);
        assertNull(fragment("ListPuzzleActivity"));
        assertNotNull(fragment("StartActivity"));

        click(R.id.btn_exit);
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // The negative button opens the store page for this package.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        // Without a store app the web page opens in the browser instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("https://play_a.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("http://play_a.google.com/store/search?q=" + activity.getString(R.string.dev_name),
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigationPacesTheAdsByItsCount() {
        // Each navigation raises the ad count by one, starting from 4 after launch.
        launch();
        ShadowLog.clear();
        click(R.id.btn_start);                       // count 5: no ad
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").isEmpty());
        activity.onBackPressed();                    // count 6: StartApp
        assertEquals(1, ShadowLog.getLogsForTag("StartAppAd").size());
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        click(R.id.btn_setting);                     // count 7: no ad
        activity.onBackPressed();                    // count 8: AdMob, not loaded: asked again, StartApp shown
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertEquals(2, ShadowLog.getLogsForTag("StartAppAd").size());
    }

    @Test
    public void theLoadingScreenShowsAndClosesItselfWithinItsDelay() {
        // MyLoadAdActivity is built on its own, outside MainActivity.
        ActivityController<MyLoadAdActivity> loading = Robolectric.buildActivity(MyLoadAdActivity.class).setup();
        ViewGroup content = loading.get().findViewById(android.R.id.content);
        assertEquals("Loading…", ((android.widget.TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText());
        // The activity is still open after 749 ms and finishing after 1500 ms of looper time in
        // all, so it closes between those bounds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(749));
        assertFalse(loading.get().isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(751));
        assertTrue(loading.get().isFinishing());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text contains part; used to find a
     * tip's message inside its dialog.
     */
    private static boolean shows(View view, String part) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(part)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), part)) {
                    return true;
                }
            }
        }
        return false;
    }
}
