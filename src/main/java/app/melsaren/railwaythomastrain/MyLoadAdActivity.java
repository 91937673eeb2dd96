/*
 * Shows the activity_loading_ads layout as a short loading screen and closes it after a random
 * delay of 750 to 1500 ms. onCreate schedules the finish on a static Handler, and onDestroy
 * removes it.
 */
package app.melsaren.railwaythomastrain;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import app.melsaren.railwaythomastrain.helper.AppUtils;

public class MyLoadAdActivity extends Activity {

    /**
     * Static, so all instances share it; each instance removes only its own Runnable.
     */
    private static Handler handler = new Handler();
    private Runnable finish;

    private void scheduleFinish() {
        // Delay in milliseconds, drawn by AppUtils.randomInt between 750 and 1500.
        int delay = new AppUtils(MyLoadAdActivity.this).randomInt(750, 1500);

        finish = new Runnable() {
            @Override
            public void run() {
                MyLoadAdActivity.this.finish();
            }
        };

        if (finish != null) {
            handler.postDelayed(finish, delay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_ads);

        scheduleFinish();
    }

    @Override
    protected void onDestroy() {
        // The static handler would otherwise keep this activity until the delay runs out.
        handler.removeCallbacks(finish);
        super.onDestroy();
    }

}
