/*
 * Hosts the game's screens as fragments in content_frame and carries the settings, sound and ad
 * logic they share. onCreate first runs initSettings, which loads the ad fields, prefs and
 * prefsEditor from the "<package>_PREF" preferences and writes built-in defaults on the first
 * start. Only after that does it show the startup ad, the layout, the start fragment and the
 * banner. Fragments navigate through openPuzzle, openPuzzleList and showSettingFragment, which
 * replace the content and push onto the back stack; handleBack pops it, or asks to quit at the
 * root. ListPuzzleFragment also uses saveValue, isFlagOn and loadPuzzles to keep each folder's
 * puzzle list as JSON under the folder name.
 */
package app.melsaren.railwaythomastrain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.melsaren.railwaythomastrain.helper.AdManager;
import app.melsaren.railwaythomastrain.helper.AppUtils;
import app.melsaren.railwaythomastrain.helper.BannerAd;
import app.melsaren.railwaythomastrain.helper.SoundManager;
import app.melsaren.railwaythomastrain.model.ImagePuzzle;

import com.google.android.gms.ads.AdSize;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The window's decor view, captured in onCreate and used to reapply the fullscreen flags.
     */
    View rootView;

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private AlertDialog.Builder quitDialogBuilder;
    private Button settingButton, exitButton;
    private BannerAd bannerAds;
    private AppUtils adHelper;
    /**
     * Network availability is checked once in initSettings; when it is false, no startup ad,
     * banner or navigation ad is attempted for the life of this activity.
     */
    private boolean adsReady;
    private int actionLeft;
    /**
     * The flags are the strings "1" or "0"; the ad code compares them with equals("1").
     */
    private String adsFlag, admobBannerId, admobInterstitialId, admobPercentage, adsPercentage;
    private String keywordFlag, keyword, startappAccount, startappId, startappFlag;

    private Intent intent;

    /**
     * Copies the stored values into the fields; the defaults here apply only to missing keys, so
     * with nothing stored, AdMob and StartApp are both off ("0"). Right after saveDefaultSettings
     * it reads back the values just committed, so actionLeft ends as 2, not 3.
     */
    private void loadSettings() {
        actionLeft      = prefs.getInt("action_left", 3);

        adsFlag         = prefs.getString("boolean_ads", "0");
        admobBannerId   = prefs.getString("admob_banner", "");
        admobInterstitialId     = prefs.getString("admob_interstitial", "");
        admobPercentage         = prefs.getString("admob_percentage", "0");
        adsPercentage           = prefs.getString("ads_percentage", "0");

        keywordFlag     = prefs.getString("boolean_keyword", "0");
        keyword         = prefs.getString("keyword", "keyword");

        startappAccount = prefs.getString("startapp_acc", "");
        startappId      = prefs.getString("startapp_app", "");
        startappFlag    = prefs.getString("boolean_startapp", "0");

    }

    /**
     * Writes the built-in ad and keyword values once, marked by "initialized", and keeps them in
     * the fields. On a first start this is also where prefsEditor is created, and saveValue writes
     * through that editor.
     */
    private void saveDefaultSettings() {

        actionLeft          = 2;

        adsFlag             = "1";
        admobBannerId       = getString(R.string.admob_banner);
        admobInterstitialId = getString(R.string.admob_inters);
        admobPercentage     = "5";
        adsPercentage       = "100";

        keywordFlag         = "0";
        keyword             = "loan";

        startappFlag        = "1";
        startappAccount     = getString(R.string.startapp_acc);
        startappId          = getString(R.string.startapp_id);

        prefsEditor = prefs.edit();

        prefsEditor.putString("boolean_ads", adsFlag);
        prefsEditor.putString("admob_banner", admobBannerId);
        prefsEditor.putString("admob_interstitial", admobInterstitialId);
        prefsEditor.putString("admob_percentage", admobPercentage);
        prefsEditor.putString("ads_percentage", adsPercentage);

        prefsEditor.putString("boolean_keyword", keywordFlag);
        prefsEditor.putString("keyword", keyword);

        prefsEditor.putString("boolean_startapp", startappFlag);
        prefsEditor.putString("startapp_acc", startappAccount);
        prefsEditor.putString("startapp_app", startappId);

        prefsEditor.putInt("action_left", actionLeft);

        prefsEditor.putString("game_id", getPackageName());
        // Written in the same commit as the defaults, so initSettings treats the file as
        // initialized only once they are all stored.
        prefsEditor.putBoolean("initialized", true);
        prefsEditor.commit();

    }

    /**
     * Both branches leave prefsEditor set, which saveValue needs. prefs must also be set before
     * initSound, applySoundSetting or any fragment calls into this activity.
     */
    public void initSettings() {
        adHelper = new AppUtils(getApplicationContext());
        adsReady = adHelper.isNetworkAvailable();
        // The value 4 is passed on every start, regardless of the stored action_left.
        adHelper.setActionsLeft(4);

        prefs = getSharedPreferences(getPackageName() + "_PREF", Activity.MODE_PRIVATE);
        if (!prefs.contains("initialized")) {
            saveDefaultSettings();
            loadSettings();
        } else {
            prefsEditor = prefs.edit();
            loadSettings();
        }

    }

    /**
     * Hides the settings button while a puzzle is open; handleBack shows it again when it pops the
     * entry. The fragment reads levelPuzzle, path and next_path from the arguments.
     */
    public void openPuzzle(int level, String path, String imageFolder) {
        settingButton.setVisibility(View.GONE);

        Bundle arguments        = new Bundle();
        arguments.putInt("levelPuzzle", level);
        arguments.putString("path", path);
        arguments.putString("next_path", imageFolder);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        PuzzleFragment puzzleFragment  = new PuzzleFragment();
        puzzleFragment.setArguments(arguments);

        transaction.replace(R.id.content_frame, puzzleFragment, "PuzzleActivity");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The argument keys folder and title are the ones ListPuzzleFragment reads in onCreateView.
     */
    public void openPuzzleList(String folder, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("folder", folder);
        arguments.putString("title", title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        ListPuzzleFragment listPuzzleFragment = new ListPuzzleFragment();
        listPuzzleFragment.setArguments(arguments);

        transaction.replace(R.id.content_frame, listPuzzleFragment, "ListPuzzleActivity");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * A missing key returns "0", so an unseen folder gives false; any other stored string,
     * including a JSON empty list, counts as on.
     */
    public boolean isFlagOn(String folder) {
        System.out.println(folder);
        boolean value = false;
        String checkFlag = prefs.getString(folder, "0");
        if (!checkFlag.equals("0")) {
            value = true;
        }
        return value;
    }

    public List<ImagePuzzle> loadPuzzles(String folder) {
        Type puzzleType = new TypeToken<List<ImagePuzzle>>(){}.getType();
        // The TypeToken subclass keeps the generic List<ImagePuzzle> type for Gson;
        // ListPuzzleFragment calls this only after isFlagOn has returned true.
        return new Gson().fromJson(prefs.getString(folder, "0"), puzzleType);

    }

    /**
     * The start fragment is added without a back stack entry, so at the root the count is 0 and
     * the quit dialog appears instead of leaving.
     */
    public void handleBack() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            settingButton.setVisibility(View.VISIBLE);
            getSupportFragmentManager().popBackStack();

        } else {
            showQuitDialog();
        }
    }

    /**
     * Relies on the prefsEditor that initSettings or saveDefaultSettings created. Each call commits
     * synchronously.
     */
    public void saveValue(String value, String key) {
        // When called from ListPuzzleFragment, the key is the folder name, which isFlagOn and
        // loadPuzzles read back.
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    /**
     * Each call advances the shared action count. Multiples of 4 try AdMob first and fall back to
     * StartApp; other even counts try StartApp first and fall back to AdMob; odd counts show
     * nothing. Counts 1 to 4 give nothing, StartApp first, nothing, AdMob first. Without network
     * nothing is shown.
     */
    public void showAdOnNavigate() {
        int actionCount = adHelper.incrementActionCount();

        if (actionCount % 4 == 0 && adsReady) {
            if (adsFlag.equals("1")) {
                AdManager.showOrLoadAd(MainActivity.this);
            }  else {
                if (startappFlag.equals("1")) {
                    AdManager.showStartAppAd(MainActivity.this);
                }
            }
        } else {
            if (actionCount % 2 == 0 && adsReady) {
                if (startappFlag.equals("1")) {
                    AdManager.showStartAppAd(MainActivity.this);
                } else {
                    if (adsFlag.equals("1")) {
                        AdManager.showOrLoadAd(MainActivity.this);
                    }
                }
            }
        }

    }

    /**
     * Uses the same counter as showAdOnNavigate. Multiples of 3 try StartApp first and every other
     * count tries AdMob first, so each call with network tries one provider. Counts 1, 2 and 3
     * give AdMob first, AdMob first, StartApp first.
     */
    public void showAdRandomly() {
        int actionCount = adHelper.incrementActionCount();
        if (actionCount % 3 == 0 && adsReady) {
            if (startappFlag.equals("1")) {
                AdManager.showStartAppAd(MainActivity.this);
            } else {
                if (adsFlag.equals("1")) {
                    AdManager.showOrLoadAd(MainActivity.this);
                }
            }
        } else {
            if (adsReady) {
                if (adsFlag.equals("1")) {
                    AdManager.showOrLoadAd(MainActivity.this);
                } else {
                    if (startappFlag.equals("1")) {
                        AdManager.showStartAppAd(MainActivity.this);
                    }
                }
            }
        }

    }

    /**
     * After this, the volume keys control the music stream. applySoundSetting runs last so the
     * mute state from prefs applies to the freshly loaded sounds.
     */
    public void initSound() {
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        SoundManager.getInstance();
        SoundManager.init(this);
        SoundManager.loadSounds();
        applySoundSetting();

    }

    public void applySoundSetting() {
        // The "sound" key defaults to true, so sound stays on until the settings store false.
        if(prefs.getBoolean("sound", true)) {
            SoundManager.setMuted(false);
        } else {
            SoundManager.setMuted(true);
        }
    }

    /**
     * Built once in onCreate and reused by showQuitDialog, which must not be called before it.
     * Each button plays sound 2 first.
     */
    public void buildQuitDialog() {
        quitDialogBuilder = new AlertDialog.Builder(this);

        quitDialogBuilder.setTitle("Quit");
        quitDialogBuilder.setMessage("Please support us and rate us 5 Stars.");
        quitDialogBuilder.setNegativeButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SoundManager.playSound(2);
                // Opens the listing in the store app first; if no app handles that URI, the same
                // page opens in a browser.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch(ActivityNotFoundException ex) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play_a.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(intent);
                }
            }
        });
        quitDialogBuilder.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SoundManager.playSound(2);
                finish();
            }
        });
        quitDialogBuilder.setNeutralButton("More Apps", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SoundManager.playSound(2);
                // Same fallback as the Rate button, searching by the dev_name string.
                try {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=" + getString(R.string.dev_name)));
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://play_a.google.com/store/search?q=" + getString(R.string.dev_name)));
                    startActivity(intent);
                }
            }
        });
    }

    public void showQuitDialog() {
        quitDialogBuilder.show();
    }

    /**
     * Added rather than replaced and kept off the back stack, so it stays the root that handleBack
     * never pops.
     */
    public void showStartFragment() {
        Bundle arguments        = new Bundle();
        arguments.putString("message", "ddd");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        StartFragment startFragment  = new StartFragment();
        startFragment.setArguments(arguments);

        transaction.add(R.id.content_frame, startFragment, "StartActivity");
        transaction.commit();
    }

    /**
     * Hides the settings button until handleBack pops this entry.
     */
    public void showSettingFragment() {
        settingButton.setVisibility(View.GONE);

        Bundle arguments        = new Bundle();
        arguments.putString("kosong", "");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        SettingsFragment settingsFragment  = new SettingsFragment();
        settingsFragment.setArguments(arguments);

        transaction.replace(R.id.content_frame, settingsFragment, "SettingGameActivity");
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * super is never called, so back never finishes the activity directly: it pops a screen or
     * opens the quit dialog. Each press also advances the ad counter.
     */
    @Override
    public void onBackPressed(){
        handleBack();
        showAdOnNavigate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting:
                SoundManager.playSound(2);
                showSettingFragment();
                showAdOnNavigate();
                break;
            case R.id.btn_exit:
                SoundManager.playSound(2);
                // The exit button behaves exactly like a back press.
                handleBack();
                showAdOnNavigate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate because the startup ad call below needs adsReady and the ad
        // fields that initSettings fills.
        initSettings();
        if (adsReady) {
            AdManager.showAd(MainActivity.this,
                    adsFlag,
                    startappFlag,
                    admobInterstitialId,
                    startappAccount,
                    startappId,
                    keywordFlag,
                    keyword);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        rootView = getWindow().getDecorView();

        initSound();

        settingButton = (Button) findViewById(R.id.btn_setting);
        exitButton    = (Button) findViewById(R.id.btn_exit);

        exitButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        Picasso.with(this)
                .load(R.drawable.main_back_ground)
                .fit()
                .centerCrop()
                .into((ImageView) findViewById(R.id.bg_main));

        buildQuitDialog();
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null) {
            showStartFragment();
        }

        // The banner exists only when the network was up at start, so the lifecycle methods check
        // it for null.
        if (adsReady) {
            bannerAds = new BannerAd(MainActivity.this,
                    findViewById(R.id.admob_banner),
                    AdSize.SMART_BANNER,
                    adsFlag,
                    admobBannerId,
                    keywordFlag,
                    keyword
            );
        }
    }

    @Override
    public void onDestroy() {
        if (bannerAds != null) {
            bannerAds.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item finishes the activity, yet every item is reported as handled.
        if (item.getItemId() == android.R.id.home){
            this.finish();
        }

        return true;
    }

    @Override
    public void onPause() {
        if (bannerAds != null) {
            bannerAds.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAds != null) {
            bannerAds.resume();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, because the flags can be cleared while a dialog or
        // another window has focus; IMMERSIVE_STICKY needs API 19.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky fullscreen: hide the status bar and keep the layout stable
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


}
