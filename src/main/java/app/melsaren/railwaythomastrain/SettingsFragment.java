/*
 * Lets the player pick one of four difficulties and switch sound on or off. Both are stored in the
 * package-named "_PREF" shared preferences, under "difficult" (0 to 3, default 1) and "sound"
 * (default true). The four difficulty labels act as both display and buttons: onClick writes the
 * chosen value and recolors them so only the chosen one stands out. One editor, created in
 * onCreateView, is reused for every commit. After each sound change MainActivity is asked to apply
 * the setting.
 */
package app.melsaren.railwaythomastrain;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.melsaren.railwaythomastrain.helper.SoundManager;

public class SettingsFragment extends Fragment implements View.OnClickListener{

    View rootView;
    TextView easyLabel, mediumLabel, hardLabel, expertLabel;
    Switch soundSwitch;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * The switch state is restored before the listener is attached, so restoring it from
     * preferences writes nothing and does not call applySoundSetting.
     */
    public void setupSoundSwitch(){
        if (prefs.getBoolean("sound", true)){
            soundSwitch.setChecked(true);
        } else {
            soundSwitch.setChecked(false);
        }

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The value is committed before MainActivity is asked to apply it, so it is
                // already stored at that point.
                if (isChecked){
                    prefsEditor.putBoolean("sound", true);
                    prefsEditor.commit();
                    ((MainActivity)getActivity()).applySoundSetting();
                } else {
                    prefsEditor.putBoolean("sound", false);
                    prefsEditor.commit();
                    ((MainActivity)getActivity()).applySoundSetting();
                }
            }
        });
    }

    //0 = Easy, 1 = Medium, 2 = Hard, 3 = Expert
    public void updateDifficultyColors(){
        // A value outside 0 to 3 leaves all four label colors unchanged.
        int difficulty = prefs.getInt("difficult", 1);
        if (difficulty == 0){
            easyLabel.setTextColor(Color.parseColor("#558b3e")); // Green
            mediumLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            hardLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            expertLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
        } else if (difficulty == 1){
            easyLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            mediumLabel.setTextColor(Color.parseColor("#f4a81c")); // Orange
            hardLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            expertLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
        } else if (difficulty == 2){
            easyLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            mediumLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            hardLabel.setTextColor(Color.parseColor("#533c97")); // Purple
            expertLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
        } else if (difficulty == 3){
            easyLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            mediumLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            hardLabel.setTextColor(Color.parseColor("#aaaaaa")); // Grey
            expertLabel.setTextColor(Color.parseColor("#d32e2e")); // Red
        }
    }

    @Override
    public void onClick(View v) {
        // The label ids double as the cases. Each choice is committed at once to the same
        // preferences file PuzzleFragment reads "difficult" from, and it is picked up the next
        // time that fragment's view is created.
        switch (v.getId()){
            case R.id.diff_easy:
                SoundManager.playSound(2);
                prefsEditor.putInt("difficult", 0); // 0 = Easy, 1 = Medium, 2 = Hard, 3 = Expert
                prefsEditor.commit();
                updateDifficultyColors();
                break;
            case R.id.diff_medium:
                SoundManager.playSound(2);
                prefsEditor.putInt("difficult", 1); // 0 = Easy, 1 = Medium, 2 = Hard, 3 = Expert
                prefsEditor.commit();
                updateDifficultyColors();
                break;
            case R.id.diff_hard:
                SoundManager.playSound(2);
                prefsEditor.putInt("difficult", 2); // 0 = Easy, 1 = Medium, 2 = Hard, 3 = Expert
                prefsEditor.commit();
                updateDifficultyColors();
                break;
            case R.id.diff_expert:
                SoundManager.playSound(2);
                prefsEditor.putInt("difficult", 3); // 0 = Easy, 1 = Medium, 2 = Hard, 3 = Expert
                prefsEditor.commit();
                updateDifficultyColors();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_setting_game, container, false);
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + "_PREF", Context.MODE_PRIVATE);
        // This single editor serves every later write made by this fragment.
        prefsEditor = prefs.edit();

        easyLabel = (TextView)rootView.findViewById(R.id.diff_easy);
        mediumLabel = (TextView)rootView.findViewById(R.id.diff_medium);
        hardLabel = (TextView)rootView.findViewById(R.id.diff_hard);
        expertLabel = (TextView)rootView.findViewById(R.id.diff_expert);

        easyLabel.setOnClickListener(this);
        mediumLabel.setOnClickListener(this);
        hardLabel.setOnClickListener(this);
        expertLabel.setOnClickListener(this);

        soundSwitch = (Switch)rootView.findViewById(R.id.switchSound);

        // Colors and switch state are restored from the stored preferences each time the view is
        // created.
        updateDifficultyColors();
        setupSoundSwitch();

        return this.rootView;
    }
}
