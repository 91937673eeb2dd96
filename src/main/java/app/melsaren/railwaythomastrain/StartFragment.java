/*
 * Shows the start screen: a header image loaded with Picasso, and a start button. The button opens
 * the puzzle list for the folder named by the folder_name string, titled with the app name, then
 * asks MainActivity to show an ad on navigation.
 */
package app.melsaren.railwaythomastrain;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.melsaren.railwaythomastrain.helper.SoundManager;

import com.squareup.picasso.Picasso;

public class StartFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_start, container, false);

        ImageView header = (ImageView)rootView.findViewById(R.id.img_start);
        // fit() waits for the view to be measured, and centerCrop fills the view, cropping
        // whatever overflows.
        Picasso.with(getActivity())
                .load(R.drawable.kmbwings)
                .fit()
                .centerCrop()
                .into(header);

        Button btnStart = (Button)rootView.findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playSound(2);
                ((MainActivity)getActivity()).openPuzzleList(getString(R.string.folder_name), getString(R.string.app_name));
                ((MainActivity)getActivity()).showAdOnNavigate();
            }
        });

        return rootView;
    }
}
