/*
 * Runs one image puzzle level at a time. onCreateView reads the starting level and asset paths
 * from the arguments and measures the board after layout. resetBoard and loadLevel then pick a
 * level spec, empty the board and start an asynchronous asset load, whose result comes back
 * through onLoaded. Each move arrives as a PuzzleOption event on the default EventBus, and onEvent
 * uses it to count down the move budget and switch to the win or game-over panel. A win rates the
 * play from the moves left and writes rating, difficulty, level and unlock flags to shared
 * preferences keyed by the puzzle's asset path. The fragment is registered on the bus from onStart
 * or onResume until onStop, so moves are only counted while it is started.
 */
package app.melsaren.railwaythomastrain;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.melsaren.railwaythomastrain.helper.AppUtils;
import app.melsaren.railwaythomastrain.helper.SoundManager;
import app.melsaren.railwaythomastrain.model.ImagePuzzle;
import app.melsaren.railwaythomastrain.pustaka.puzzle.Puzzle;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzleLayout;
import app.melsaren.railwaythomastrain.pustaka.puzzle.PuzzleOption;
import app.melsaren.railwaythomastrain.pustaka.puzzle.level.AssetBitmapLoader;
import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelManager;
import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelManagerProvider;
import app.melsaren.railwaythomastrain.pustaka.puzzle.level.LevelSpec;
import app.melsaren.railwaythomastrain.pustaka.puzzle.level.PuzzleLoadListener;

import com.eugeneek.smilebar.SmileBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * Menampilkan puzzle gambar beserta panel menang dan kalah, dan menyimpan kemajuan pemain.
 */
public class PuzzleFragment extends Fragment implements View.OnClickListener, PuzzleLoadListener {
    View decorView;
    /**
     * One rating bar per difficulty value 0 to 3; showStars shows the one that matches the stored
     * difficulty, and showZeroStars reuses the first.
     */
    SmileBar easyStars, mediumStars, hardStars, expertStars;
    /**
     * Set to false before every load, so onLoaded always passes true as the second setPuzzle
     * argument for loads started by loadLevel.
     */
    private boolean animate;
    /**
     * Spesifikasi level yang sedang dimainkan.
     */
    private LevelSpec levelState;
    /**
     * LevelManager yang menyediakan spesifikasi level.
     */
    private LevelManager levelFactory;
    /**
     * Lebar papan puzzle, diukur setelah layout selesai.
     */
    private int puzzleWidth;
    /**
     * Tinggi papan puzzle, lihat {@link #puzzleWidth}.
     */
    private int puzzleHeight;
    /**
     * Level saat ini yang sedang dimainkan.
     */
    private int currentLevel;
    /**
     * Indeks level tertinggi yang tersedia dari {@link #levelFactory}.
     */
    private int maxLevel;
    /**
     * Path asset gambar puzzle saat ini, atau "LAST" jika tidak ada puzzle berikutnya.
     */
    private String currentPath;
    /**
     * Asset path of the puzzle after currentPath, or "LAST" when there is none; savePuzzleProgress
     * unlocks it on a win and advanceToNextLevel moves it forward.
     */
    private String nextPath;
    /**
     * Panel yang menampilkan hasil menang atau kalah.
     */
    private RelativeLayout photoInfoLayout;
    private Button nextButton;
    private Button shuffleButton;
    private Button homeButton;
    private Button saveButton;
    private Button wallpaperButton;
    private TextView movesTextView;
    private TextView titleTextView;
    private TextView descTextView;
    private PuzzleLayout puzzleLayout;
    private final EventBus eventBus = EventBus.getDefault();


    /**
     * Sisa langkah yang dimiliki pemain pada level ini.
     */
    private int movesLeft = 0;
    /**
     * Opened in onCreateView as the package name plus "_PREF", the same file SettingsFragment
     * writes "difficult" to.
     */
    private SharedPreferences prefs;
    /**
     * Reassigned from prefs.edit() right before each group of writes, both in savePuzzleProgress
     * and in the tutorial dialogs.
     */
    private SharedPreferences.Editor prefsEditor;

    private AppUtils imageSaver;
    /**
     * showWin picks one of these at an index from randomInt between 0 and length minus 1; the
     * duplicate entry makes that message more likely.
     */
    private String[] congratsMessages = {
            "You have completed this level",
            "you have successfully completed this puzzle",
            "Very smart",
            "Beautiful game",
            "you have successfully completed this puzzle"
    };
    /**
     * showGameOver picks one of these the same way showWin picks a congratulation.
     */
    private String[] failMessages = {
            "You failed to finish this level",
            "Unfortunately, but a little more finished",
            "Keep the spirit",
            "I'm sure you'll get it done",
            "Do not be angry, concentrate a little more finished",
            "Not too bad",
            "I believe you have a great spirit",
            "Try loving again",
            "Keep the spirit"
    };
    /**
     * Puzzle entries in play order from MainActivity.loadPuzzles. They are only filled when
     * arguments are present. advanceToNextLevel walks this list by asset path.
     */
    private List<ImagePuzzle> puzzleList;
    private View rootView;

    /**
     * Finds the entry whose path equals currentPath and steps one entry forward. For paths A, B,
     * C: at A, currentPath becomes B and nextPath becomes C; at B they become C and "LAST"; at C
     * only currentPath becomes "LAST", and nextPath and currentLevel keep their values. If no
     * entry matches, nothing changes.
     */
    private void advanceToNextLevel() {
        for (int i = 0; i < puzzleList.size(); i++) {
            if (currentPath.equals(puzzleList.get(i).getPath())) {
                if (puzzleList.size() == i + 1) {
                    currentPath = "LAST";
                } else {
                    currentPath = puzzleList.get(i + 1).getPath();

                    if (puzzleList.size() == i + 2) {
                        nextPath = "LAST";
                    } else {
                        nextPath = puzzleList.get(i + 2).getPath();
                    }

                    // The level number is taken from the entry itself, not from its list position
                    // i + 1.
                    currentLevel = puzzleList.get(i + 1).getLevel();
                }
                break;
            }
        }
    }

    /**
     * Sembunyikan panel hasil lalu muat level setelah papan puzzle siap.
     */
    private void resetBoard() {
        photoInfoLayout.setVisibility(View.GONE);
        // Posting runs loadLevel on the UI thread after work already queued on the board, the same
        // queue onCreateView used to measure puzzleWidth and puzzleHeight.
        puzzleLayout.post(new Runnable() {
            @Override
            public void run() {
                loadLevel();
            }
        });
    }

    /**
     * Levels above maxLevel reuse the last spec. For example, currentLevel 12 with maxLevel 9
     * plays spec 9. The move budget is reset from the spec's counter. Moving is re-enabled because
     * showWin and showGameOver disable it.
     */
    private void loadLevel() {
        if (currentLevel > maxLevel) {
            levelState = levelFactory.getLevel(maxLevel);
        } else {
            levelState = levelFactory.getLevel(currentLevel);
        }

        animate = false;
        movesLeft = levelState.counter;
        // Math.max keeps the label at 0 or above even if the budget goes negative.
        movesTextView.setText(String.valueOf(Math.max(movesLeft, 0)));
        // A null puzzle empties the board with the new spec's swap, rotation and flip counts until
        // onLoaded hands over the loaded image.
        puzzleLayout.setPuzzle(null, true, levelState.swapMoves, levelState.rotatedTiles, levelState.flippedTiles);
        puzzleLayout.setTileMovingEnabled(true);
        startPuzzleLoad();
        showTutorial();
    }

    /**
     * Muat gambar puzzle dari asset di latar belakang; hasilnya diterima lewat {@link #onLoaded(Puzzle)}.
     */
    private void startPuzzleLoad() {
        AssetManager assetManager = getActivity().getAssets();
        // The loader receives the measured board size, so this must run after the posted
        // measurement in onCreateView; the fragment is passed as the listener that gets onLoaded
        // or onLoadCancelled.
        AssetBitmapLoader imageLoader = new AssetBitmapLoader(
                currentPath, puzzleWidth, puzzleHeight, assetManager, levelState, this);
        imageLoader.execute();
    }

    private void clearPuzzle() {
    }

    /**
     * Kunci papan dan tampilkan panel kalah.
     */
    private void showGameOver() {
        // Disabling tile moves stops further moves on a lost board; only the replay button is
        // offered, and the next button is hidden.
        puzzleLayout.setTileMovingEnabled(false);
        titleTextView.setText("Gama Over");
        descTextView.setText(failMessages[imageSaver.randomInt(0, failMessages.length - 1)]);
        photoInfoLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        shuffleButton.setVisibility(View.VISIBLE);
        // A loss shows the first bar at zero, whatever the current difficulty.
        showZeroStars();
    }

    /**
     * Kunci papan dan tampilkan panel menang beserta rating.
     */
    private void showWin() {
        puzzleLayout.updateNodes(false, false);
        puzzleLayout.setTileMovingEnabled(false);
        titleTextView.setText("Congratulation");
        descTextView.setText(congratsMessages[imageSaver.randomInt(0, congratsMessages.length - 1)]);
        photoInfoLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        shuffleButton.setVisibility(View.GONE);
        showStars();
    }

    private void showStars() {
        // The difficulty defaults to 1 when unset. Only the bar for that value gets the computed
        // rating and is made visible. A value outside 0 to 3 leaves every bar as it was.
        int _difficult = prefs.getInt("difficult", 1);
        if (_difficult == 0) {
            easyStars.setRating(calculateRating());
            easyStars.setVisibility(View.VISIBLE);
            mediumStars.setVisibility(View.INVISIBLE);
            hardStars.setVisibility(View.INVISIBLE);
            expertStars.setVisibility(View.INVISIBLE);
        } else if (_difficult == 1) {
            mediumStars.setRating(calculateRating());
            easyStars.setVisibility(View.INVISIBLE);
            mediumStars.setVisibility(View.VISIBLE);
            hardStars.setVisibility(View.INVISIBLE);
            expertStars.setVisibility(View.INVISIBLE);
        } else if (_difficult == 2) {
            hardStars.setRating(calculateRating());
            easyStars.setVisibility(View.INVISIBLE);
            mediumStars.setVisibility(View.INVISIBLE);
            hardStars.setVisibility(View.VISIBLE);
            expertStars.setVisibility(View.INVISIBLE);
        } else if (_difficult == 3) {
            expertStars.setRating(calculateRating());
            easyStars.setVisibility(View.INVISIBLE);
            mediumStars.setVisibility(View.INVISIBLE);
            hardStars.setVisibility(View.INVISIBLE);
            expertStars.setVisibility(View.VISIBLE);
        }
    }

    private void showZeroStars() {
        easyStars.setRating(0);
        easyStars.setVisibility(View.VISIBLE);
        mediumStars.setVisibility(View.INVISIBLE);
        hardStars.setVisibility(View.INVISIBLE);
        expertStars.setVisibility(View.INVISIBLE);
    }

    /**
     * Temukan semua tampilan untuk fragment ini.
     */
    private void bindViews() {
        // Must run after rootView is inflated. The save and wallpaper buttons share this
        // fragment's onClick, which tells them apart by view id. The next, replay and home buttons
        // each get their own listener class.
        easyStars = (SmileBar) rootView.findViewById(R.id.starBarEasy);
        mediumStars = (SmileBar) rootView.findViewById(R.id.starBarMedium);
        hardStars = (SmileBar) rootView.findViewById(R.id.starBarHard);
        expertStars = (SmileBar) rootView.findViewById(R.id.starBarExpert);

        puzzleLayout = (PuzzleLayout) rootView.findViewById(R.id.puzzle_layout);
        photoInfoLayout = (RelativeLayout) rootView.findViewById(R.id.photo_info_layouts);

        nextButton = (Button) rootView.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new NextClickListener());
        shuffleButton = (Button) rootView.findViewById(R.id.shuffle_button);
        shuffleButton.setOnClickListener(new ShuffleClickListener());
        homeButton = (Button) rootView.findViewById(R.id.home_button);
        homeButton.setOnClickListener(new HomeClickListener());
        movesTextView = (TextView) rootView.findViewById(R.id.moves_text_view);
        titleTextView = (TextView) rootView.findViewById(R.id.photo_title_text_view);
        descTextView = (TextView) rootView.findViewById(R.id.text_desc);

        saveButton = (Button)rootView.findViewById(R.id.savetosd);
        wallpaperButton = (Button)rootView.findViewById(R.id.wallpaper);
        saveButton.setOnClickListener(this);
        wallpaperButton.setOnClickListener(this);

    }

    @Override
    public void onLoadCancelled() {
        // A cancelled load restarts the level through resetBoard, which also resets the move
        // budget and hides the result panel.
        resetBoard();
    }

    @Override
    public void onLoaded(Puzzle puzzle) {

        // Looks the board up again if bindViews has not set it yet; the second check skips the
        // update when the layout has no such view.
        if (puzzleLayout == null) {
            puzzleLayout = (PuzzleLayout) rootView.findViewById(R.id.puzzle_layout);
        }

        if (puzzleLayout != null) {
            puzzleLayout.setPuzzle(puzzle, !animate, levelState.swapMoves, levelState.rotatedTiles, levelState.flippedTiles);
        }
    }

    /**
     * Keeps one best result per puzzle path under "rating_" + path and "difficult" + path. A
     * stored rating is replaced when the current difficulty is higher, even by a lower rating, or
     * when the difficulty is equal and the new rating is higher. At a lower difficulty the stored
     * rating is kept. For example, with rating 4 stored at difficulty 1: a win rated 2 at
     * difficulty 2 stores 2 and 2, and a win rated 5 at difficulty 1 stores 5.
     */
    public void savePuzzleProgress() {
        prefsEditor = prefs.edit();
        if (prefs.getInt("rating_" + currentPath, 0) > 0){
            if (prefs.getInt("difficult", 1) > prefs.getInt("difficult" + currentPath, 0)){
                prefsEditor.putInt("rating_" + currentPath, calculateRating());
                prefsEditor.putInt("difficult" + currentPath, prefs.getInt("difficult", 1)); // 0 = Easy, 1 = Medium, 2 = Hard, 3 = Expert
            } else if (prefs.getInt("difficult", 1) == prefs.getInt("difficult" + currentPath, 0)){
                if(calculateRating() > prefs.getInt("rating_" + currentPath, 0)){
                    prefsEditor.putInt("rating_" + currentPath, calculateRating());
                }
            }
        } else {
            prefsEditor.putInt("rating_" + currentPath, calculateRating());
            prefsEditor.putInt("difficult" + currentPath, prefs.getInt("difficult", 1)); // 0 = Easy, 1 = Medium, 2 = Hard, 3 = Expert
        }

        // The level and both unlock flags are written on every win; when nextPath is "LAST" the
        // key written is "lock_LAST".
        prefsEditor.putInt("level_" + currentPath, currentLevel);

        prefsEditor.putBoolean("lock_" + currentPath, false);
        prefsEditor.putBoolean("lock_" + nextPath, false);
        prefsEditor.commit();
    }

    /**
     * Rating 1 sampai 5 dari sisa langkah dibanding langkah cadangan level.
     */
    public int calculateRating(){
        int _totalMoves = levelState.counter;
        int _moveSpent = (levelState.swapMoves + levelState.flippedTiles + levelState.rotatedTiles);
        int _remains = (_totalMoves - _moveSpent);
        // Example: counter 20 with swapMoves + flippedTiles + rotatedTiles = 8 gives remains 12.
        // Then movesLeft 9 gives 135 / 24 = 5, movesLeft 6 gives 90 / 24 = 3, and movesLeft 3
        // gives 45 / 24 = 1.
        int _result = ((movesLeft * 15) / (_remains * 2));

        // Because of this clamp, a win with no moves left still rates 1. Any movesLeft of at least
        // two thirds of _remains rates 5, because the result reaches 5 once movesLeft * 15 is at
        // least 10 * _remains.
        if (_result > 5){
            _result = 5;
        } else if (_result < 1){
            _result = 1;
        }

        return _result;
    }

    /**
     * Showing tips on screen for flipped or rotated tiles.
     */
    public void showTutorial(){
        // Flip tips come first: a level with both flipped and rotated tiles shows only the flip
        // dialog.
        if (levelState.getFlippedTiles() > 0){
            showFlipTutorial();
        } else if (levelState.getRotatedTiles() > 0){
            showRotationTutorial();
        }
    }

    /**
     * Shows rotation tutorial in its own dialog box.
     */
    public void showRotationTutorial(){
        // Appears on every load of a level with rotated tiles until the neutral button stores
        // "rotationTutorial" as false. Close only plays the sound and leaves the flag set.
        if (prefs.getBoolean("rotationTutorial", true)){
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_tips_for_rotation, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Quick Tutorial");
            builder.setView(view);
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SoundManager.playSound(2);
                }
            });
            builder.setNeutralButton("Dont Show Again!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SoundManager.playSound(2);
                    dialog.dismiss();
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("rotationTutorial", false);
                    prefsEditor.commit();
                    ((MainActivity)getActivity()).showAdOnNavigate();
                }
            });
            builder.show();
        }
    }

    /**
     * Shows flip tutorial in its own dialog box.
     */
    public void showFlipTutorial(){
        // Keyed by "rotationFlip"; like the rotation dialog, only the neutral button turns it off
        // for good.
        if (prefs.getBoolean("rotationFlip", true)){
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_tips_for_flip, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Quick Tutorial");
            builder.setView(view);
            builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SoundManager.playSound(2);
                }
            });
            builder.setNeutralButton("Dont Show Again!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SoundManager.playSound(2);
                    dialog.dismiss();
                    prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("rotationFlip", false);
                    prefsEditor.commit();
                    ((MainActivity)getActivity()).showAdOnNavigate();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onClick(View v) {
        // From Android M, a missing storage permission is requested under code 1 instead of
        // saving. The save then happens in onRequestPermissionsResult if the permission is
        // granted. Setting the wallpaper does no permission check here.
        switch (v.getId()){
            case R.id.savetosd:
                SoundManager.playSound(2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        imageSaver.saveImageToPictures(currentPath);
                        ((MainActivity)getActivity()).showAdRandomly();
                    }
                } else {
                    imageSaver.saveImageToPictures(currentPath);
                    ((MainActivity)getActivity()).showAdRandomly();
                }
                break;
            case R.id.wallpaper:
                SoundManager.playSound(2);
                imageSaver.setWallpaperFromAssets(currentPath);
                ((MainActivity)getActivity()).showAdRandomly();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of steps matters. Prefs and arguments are read before bindViews and the level
        // manager. The board size is read in a posted runnable because width and height are only
        // known once layout has run.
        rootView = inflater.inflate(R.layout.activity_puzzle, container, false);
        imageSaver = new AppUtils(getActivity().getApplicationContext());
        decorView = getActivity().getWindow().getDecorView();
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + "_PREF", Context.MODE_PRIVATE);
        Context context = this.getActivity().getApplicationContext();

        if (getArguments() != null) {
            currentLevel = getArguments().getInt("levelPuzzle");
            currentPath = getArguments().getString("path");
            nextPath = getArguments().getString("next_path");

            // Loads the puzzles found in the folder named by the folder_name string.
            puzzleList = ((MainActivity) getActivity()).loadPuzzles(getString(R.string.folder_name));
        }

        bindViews();

        levelFactory = LevelManagerProvider.getInstance(context, eventBus, prefs.getInt("difficult", 1));
        // maxLevel is the last index of the level list for the current difficulty, and loadLevel
        // clamps to it.
        maxLevel = levelFactory.loadLevels(this.getActivity(), prefs.getInt("difficult", 1)).size() - 1;

        animate = false;
        puzzleLayout.setTileMovingEnabled(true);

        // Ukur papan setelah layout selesai, lalu muat level.
        puzzleLayout.post(new Runnable() {
            @Override
            public void run() {
                puzzleWidth = puzzleLayout.getWidth();
                puzzleHeight = puzzleLayout.getHeight();
                resetBoard();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Dipanggil setiap kali pemain melakukan satu langkah; mengurangi sisa langkah dan menampilkan hasil menang atau kalah.
     *
     * @param option Event langkah dari papan puzzle.
     */
    @Subscribe
    public void onEvent(PuzzleOption option) {
        // The counter drops before the checks, so the move that solves the puzzle is already
        // counted when the rating is computed. Solved is tested first, so solving on the last move
        // still wins. Otherwise game over comes only when movesLeft reaches exactly 0; for
        // example, counter 3 ends after the third unsolved move.
        movesLeft--;
        movesTextView.setText(String.valueOf(Math.max(movesLeft, 0)));
        if (option.solved) {
            SoundManager.playSound(5);
            showWin();
            // Saved after showWin, so the stored rating uses the same movesLeft as the stars on
            // screen.
            savePuzzleProgress();
        } else if (movesLeft == 0) {
            SoundManager.playSound(6);
            showGameOver();
        } else {
            SoundManager.playSound(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // Code 1 matches the storage request from onClick. An empty grantResults is
                // handled as a denial and shows the failure toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    imageSaver.saveImageToPictures(currentPath);
                    ((MainActivity)getActivity()).showAdRandomly();
                } else
                    Toast.makeText(getActivity(), "Failed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onStart and onResume try to register, so the isRegistered check keeps the fragment
        // from being registered twice.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onStop() {
        // While the fragment is stopped, posted move events are not delivered to it.
        eventBus.unregister(this);
        super.onStop();
    }

    /**
     * Lanjut ke puzzle berikutnya, atau kembali jika sudah puzzle terakhir.
     *
     * @see #advanceToNextLevel()
     * @see #resetBoard()
     */
    private class NextClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            SoundManager.playSound(2);
            // If the level number equals the last list index, the fragment returns to the menu
            // without advancing. Otherwise it advances and returns only if advanceToNextLevel
            // reached "LAST".
            if (currentLevel == puzzleList.size()-1){
                ((MainActivity)getActivity()).handleBack();
            } else {
                clearPuzzle();
                advanceToNextLevel();
                if (!currentPath.equals("LAST"))
                    resetBoard();
                else
                    ((MainActivity)getActivity()).handleBack();
            }
            ((MainActivity)getActivity()).showAdRandomly();
        }
    }

    /**
     * Ulangi level yang sama.
     *
     * @see #resetBoard()
     * @see #loadLevel()
     */
    private class ShuffleClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            SoundManager.playSound(2);
            // Reloads the same path with a fresh move budget, since currentPath and currentLevel
            // are left unchanged.
            resetBoard();
            ((MainActivity)getActivity()).showAdRandomly();
        }
    }

    /**
     * Kembali ke menu di {@link MainActivity}.
     */
    private class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            SoundManager.playSound(2);
            ((MainActivity)getActivity()).handleBack();
            ((MainActivity)getActivity()).showAdOnNavigate();
        }
    }
}
