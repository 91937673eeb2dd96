/*
 * Builds a two-column grid of puzzles from one asset folder, with full-width ad rows mixed in.
 * onCreateView reads the folder and title arguments, then takes the puzzle list from one of two
 * places: JSON that MainActivity kept under the folder name, or, on the first visit, the asset
 * listing, which loadFolderPuzzles also saves back through MainActivity. loadRatings then turns
 * each puzzle into a ListImagePuzzle with a rating bar, reading lock, rating and difficulty from
 * the "<package>_PREF" preferences. The calls must run in the order puzzles, loadRatings, addAds,
 * because loadRatings clears items and the ad positions depend on the final item count.
 */
package app.melsaren.railwaythomastrain;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.melsaren.railwaythomastrain.adapter.PuzzleListAdapter;
import app.melsaren.railwaythomastrain.model.ImagePuzzle;
import app.melsaren.railwaythomastrain.model.ListImagePuzzle;

import com.eugeneek.smilebar.SmileBar;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListPuzzleFragment extends Fragment {

    /**
     * Both come from the fragment arguments set by MainActivity.openPuzzleList; folder is also the
     * asset path and the preference key for the saved list.
     */
    String folder, title;
    private RecyclerView recyclerView;
    /**
     * Holds ListImagePuzzle entries and NativeExpressAdView rows together, hence the Object
     * element type; this list is what the adapter receives.
     */
    private List<Object> items = new ArrayList<Object>();
    PuzzleListAdapter puzzleAdapter;
    /**
     * One entry per puzzle: 1 where getAds is true and 0 otherwise.
     */
    int[] adFlags;

    /**
     * Opened on the same "<package>_PREF" file that loadRatings and loadFolderPuzzles open
     * locally.
     */
    private SharedPreferences prefs;
    private List<ImagePuzzle> puzzles;

    // Inserts an ad view at every seventh position of the list
    private void addAds() {
        // items.size() is read on every pass, so ads already inserted count toward it. With 12
        // puzzles, ads land at 0, 7 and 14 (the last one appended at the end), giving 15 items;
        // with 5 puzzles only position 0 gets one. An empty list still gets a single ad. These
        // positions match the span lookup in onCreateView.
        for (int j = 0; j <= items.size(); j += 7) {
            NativeExpressAdView adsRow = new NativeExpressAdView(getActivity());
            items.add(j, adsRow);
        }
    }

    /**
     * Rebuilds items from puzzles using the stored state rather than the values inside each
     * ImagePuzzle, so the grid reflects progress saved after the list was cached.
     */
    private void loadRatings() {
        SharedPreferences filePuzzlePrefs = getActivity().getSharedPreferences(getActivity().getPackageName() + "_PREF", Activity.MODE_PRIVATE);
        items.clear();

        for(int i = 0; i < puzzles.size(); i++) {
            // Every puzzle reads as locked until a "lock_" entry says otherwise; the first one is
            // read with a default of false, so it starts open.
            boolean isLock  = filePuzzlePrefs.getBoolean("lock_" + puzzles.get(i).getPath(), true);
            if (i == 0) {
                isLock = filePuzzlePrefs.getBoolean("lock_" + puzzles.get(i).getPath(), false);
            }
            int rating      = filePuzzlePrefs.getInt("rating_" + puzzles.get(i).getPath(), 0);

            // Difficulty comes from the key "difficult" plus the path and defaults to 1. Only 0 to
            // 3 pick a layout, and a puzzle with any other value gets no entry at all.
            int difficulty  = prefs.getInt("difficult" + puzzles.get(i).getPath(), 1);
            System.out.println("DIFF " + difficulty);
            if (difficulty == 0) {
                // Inflated without a parent; the ListImagePuzzle carries the prepared bar so the
                // adapter can show it.
                View star = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ratingbar_easy, null);
                SmileBar starBar = (SmileBar)star.findViewById(R.id.starBar);
                starBar.setRating(rating);
                ListImagePuzzle listImage = new ListImagePuzzle(puzzles.get(i).getTitle(), puzzles.get(i).getPath(), isLock, i, rating, puzzles.get(i).getAds(), star);
                items.add(listImage);
            } else if(difficulty == 1) {
                View star = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ratingbar_medium, null);
                SmileBar starBar = (SmileBar)star.findViewById(R.id.starBar);
                starBar.setRating(rating);
                ListImagePuzzle listImage = new ListImagePuzzle(puzzles.get(i).getTitle(), puzzles.get(i).getPath(), isLock, i, rating, puzzles.get(i).getAds(), star);
                items.add(listImage);
            } else if(difficulty == 2) {
                View star = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ratingbar_hard, null);
                SmileBar starBar = (SmileBar)star.findViewById(R.id.starBar);
                starBar.setRating(rating);
                ListImagePuzzle listImage = new ListImagePuzzle(puzzles.get(i).getTitle(), puzzles.get(i).getPath(), isLock, i, rating, puzzles.get(i).getAds(), star);
                items.add(listImage);
            } else if(difficulty == 3) {
                View star = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ratingbar_expert, null);
                SmileBar starBar = (SmileBar)star.findViewById(R.id.starBar);
                starBar.setRating(rating);
                ListImagePuzzle listImage = new ListImagePuzzle(puzzles.get(i).getTitle(), puzzles.get(i).getPath(), isLock, i, rating, puzzles.get(i).getAds(), star);
                items.add(listImage);
            }


        }
    }

    /**
     * Builds the list from the file names in the asset folder, stores it as JSON and derives
     * adFlags. Later visits skip this method because isFlagOn then finds the stored JSON.
     */
    private void loadFolderPuzzles() throws IOException {
        List<ImagePuzzle> imagePuzzles = new ArrayList<ImagePuzzle>();
        SharedPreferences filePuzzlePrefs = getActivity().getSharedPreferences(getActivity().getPackageName() + "_PREF", Activity.MODE_PRIVATE);

        String[] listOfFiles = getActivity().getAssets().list(folder);

        int i = 0;
        for (String fileName : listOfFiles) {
            // For the first file: with no stored "lock_" key the condition is true and the second
            // read returns false, so it opens unlocked. A stored true keeps it locked, and a
            // stored false falls to the else branch, which also yields false. Other files default
            // to locked.
            if (i == 0 && filePuzzlePrefs.getBoolean("lock_" + folder + "/" + fileName, true)) {
                boolean isLock  = filePuzzlePrefs.getBoolean("lock_" + folder + "/" + fileName, false);
                int rating      = filePuzzlePrefs.getInt("rating_" + folder + "/" + fileName, 0);
                ImagePuzzle imagePuzzle = new ImagePuzzle(fileName, folder + "/" + fileName, isLock, i,rating, false,"");
                imagePuzzles.add(imagePuzzle);

            } else {
                boolean isLock  = filePuzzlePrefs.getBoolean("lock_" + folder + "/" + fileName, true);
                int rating      = filePuzzlePrefs.getInt("rating_" + folder + "/" + fileName, 0);

                ImagePuzzle imagePuzzle = new ImagePuzzle(fileName, folder + "/" + fileName, isLock, i, rating, false,"");
                imagePuzzles.add(imagePuzzle);

            }

            i++;
        }

        puzzles         = imagePuzzles;

        Gson mygson     = new Gson();
        // Saved under the folder name itself, which is the key isFlagOn and loadPuzzles read.
        String puzzleJson = mygson.toJson(puzzles);
        ((MainActivity)getActivity()).saveValue(puzzleJson, folder);

        int[] flags = new int[puzzles.size()];
        for (i = 0; i < puzzles.size(); i++) {
            if (puzzles.get(i).getAds()) {
                flags[i] = 1;
            } else {
                flags[i] = 0;
            }
        }
        adFlags = flags;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.activity_list_puzzle, container, false);
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName() + "_PREF", Activity.MODE_PRIVATE);

        // Without arguments, folder and title remain null.
        if (this.getArguments() != null) {
            folder = this.getArguments().getString("folder");
            title = this.getArguments().getString("title");
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.alth_recycler_view);

        TextView titleView = (TextView) v.findViewById(R.id.titleText);
        titleView.setText(title);

        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);

        // Ad rows, placed at every seventh position, span the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Two spans in a two-column grid make positions 0, 7, 14 and so on full width,
                // which are the slots addAds fills.
                return (position % 7 == 0 ? 2 : 1);
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        puzzleAdapter = new PuzzleListAdapter(getActivity());
        recyclerView.setAdapter(puzzleAdapter);

        // A non-"0" value under the folder key means the list was saved before; otherwise it is
        // built from the assets.
        if (((MainActivity)getActivity()).isFlagOn(folder)) {
            System.out.println("SAVED");
            puzzles = ((MainActivity)getActivity()).loadPuzzles(folder);
        } else {
            try {
                System.out.println("LOAD");
                loadFolderPuzzles();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        loadRatings();
        addAds();
        puzzleAdapter.addItems(items);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
