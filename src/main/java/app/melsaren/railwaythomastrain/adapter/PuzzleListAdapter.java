/*
 * Feeds a RecyclerView from one list of puzzle entries and ad views, choosing each row's layout
 * from its position alone. onCreateViewHolder inflates a puzzle row or an ad row for the type that
 * getItemViewType gives, and onBindViewHolder fills that row. Puzzle rows load their picture or a
 * lock image with Picasso and reattach the puzzle's own rating view; when the puzzle is unlocked,
 * a click opens it through MainActivity. Ad rows move the stored ad view into the row. Items reach
 * the list only through addItems, and the Context passed in must be a MainActivity, or the click
 * handler's casts throw.
 */
package app.melsaren.railwaythomastrain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.melsaren.railwaythomastrain.MainActivity;
import app.melsaren.railwaythomastrain.R;
import app.melsaren.railwaythomastrain.helper.SoundManager;
import app.melsaren.railwaythomastrain.model.ListImagePuzzle;

import com.google.android.gms.ads.NativeExpressAdView;
import com.lid.lib.LabelImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one mixed list. Rows at positions divisible by 7 use view type 1 and hold a NativeExpressAdView item; every
 * other row is a ListImagePuzzle.
 */
public class PuzzleListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only grows: addItems appends and nothing here removes. Puzzle entries and ad views share
     * this one list and are told apart by position.
     */
    private final List<Object> items = new ArrayList<>();
    private final Context context;

    public PuzzleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appended items continue the position count, so the ad positions run across the whole list.
     * With 10 items already held, the first appended item sits at position 10, and position 14
     * must then be an ad. notifyDataSetChanged rebinds every visible row.
     */
    public void addItems(List<Object> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 7, 14 and so on return 1; all others return 0. The list must put a NativeExpressAdView at
        // exactly those positions, or the casts in onBindViewHolder throw ClassCastException.
        return (position % 7 == 0) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                PuzzleViewHolder puzzleView = (PuzzleViewHolder) holder;

                final ListImagePuzzle puzzle = (ListImagePuzzle) items.get(position);

                // Row views are recycled, so the container may still hold the rating view of
                // whichever puzzle this row showed before.
                if (puzzleView.ratingContainer.getChildCount() > 0) {
                    puzzleView.ratingContainer.removeAllViews();
                }
                // A view can have only one parent, and this puzzle's rating view may still sit in
                // another row that showed it earlier. Without this step, addView below would throw
                // IllegalStateException.
                if (puzzle.getView().getParent() != null) {
                    ((ViewGroup) puzzle.getView().getParent()).removeView(puzzle.getView());
                }

                if (!puzzle.isLocked()) {
                    Picasso.with(context).load(
                            puzzle.getFullPath())
                            .fit()
                            .centerInside()
                            .into(puzzleView.image);
                    // A rating of 0 means unsolved and hides the label; any other value shows
                    // "Solved".
                    if (puzzle.getRating() == 0) {
                        puzzleView.image.setLabelVisual(false);
                    } else {
                        puzzleView.image.setLabelText("Solved");
                        puzzleView.image.setLabelVisual(true);
                    }
                    // Path of the next puzzle, skipping over a NativeExpressAdView item that follows; it stays ""
                    // on the last row. It is passed on to openPuzzle.
                    String temp = "";
                    // Trace with 20 items. At position 6, position 7 is an ad, so temp takes the
                    // path at 8. At position 19, last equals position, so temp stays "". With 15
                    // items and position 13, the ad at 14 is last, so 15 > last and temp also
                    // stays "".
                    int last = items.size() - 1;
                    if (last != position) {
                        if (items.get(position + 1) instanceof NativeExpressAdView) {
                            if (last >= (position + 2)) {
                                temp = ((ListImagePuzzle) items.get(position + 2)).getPath();
                            }
                        } else {
                            // Casts without a check, so the item after a non-ad must be a
                            // ListImagePuzzle.
                            temp = ((ListImagePuzzle) items.get(position + 1)).getPath();
                        }

                    }
                    // temp is reassigned above, so the anonymous listener needs this separate
                    // final copy to capture it.
                    final String tempPath = temp;
                    puzzleView.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Index 2 is mapped to onepress2 in SoundManager.loadSounds. Both
                            // casts need the adapter's Context to be a MainActivity.
                            SoundManager.playSound(2);
                            ((MainActivity) context).openPuzzle(puzzle.getLevel(), puzzle.getPath(), tempPath);

                            ((MainActivity) context).showAdOnNavigate();
                        }
                    });
                    puzzleView.ratingContainer.addView(puzzle.getView());
                } else {
                    // The lock image hides the label and still shows the puzzle's rating view. No
                    // click listener is set in this branch.
                    puzzleView.image.setLabelVisual(false);
                    Picasso.with(context)
                            .load(R.drawable.key_lock).fit()
                            .centerInside()
                            .into(puzzleView.image);
                    puzzleView.ratingContainer.addView(puzzle.getView());
                }
                break;
            default:
                // Every view type other than 0 is treated as an ad row, matching the default
                // branch in onCreateViewHolder.
                AdViewHolder adHolder = (AdViewHolder) holder;
                NativeExpressAdView adView = (NativeExpressAdView) items.get(position);
                // Same single-parent rule as for the rating view: the NativeExpressAdView is detached before it
                // is re-added to this row.
                if (((ViewGroup)adHolder.itemView).getChildCount() > 0) {
                    ((ViewGroup)adHolder.itemView).removeAllViews();
                }
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                ((ViewGroup)adHolder.itemView).addView(adView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 inflates a puzzle row and any other type an ad row. Both inflate with
        // attachToRoot false, since RecyclerView adds the row itself.
        switch (viewType) {
            case 0:
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.activity_list_puzzle_item, parent, false);
                viewHolder = new PuzzleViewHolder(v);
                break;
            default:View adView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.activity_list_puzzle_ads, parent, false);
                viewHolder = new AdViewHolder(adView);
        }
        return viewHolder;
    }

    /**
     * Looks up the image and rating container once per row, so that binding needs no findViewById
     * calls.
     */
    public class PuzzleViewHolder extends RecyclerView.ViewHolder {

        public LabelImageView image;
        private RelativeLayout ratingContainer;

        public PuzzleViewHolder(final View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            ratingContainer = itemView.findViewById(R.id.container_rating);
        }
    }

    /**
     * Adds no fields. The binder casts itemView to ViewGroup, so the root of
     * activity_list_puzzle_ads must be a ViewGroup.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
        }
    }
}
