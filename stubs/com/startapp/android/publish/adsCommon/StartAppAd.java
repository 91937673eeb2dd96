/*
 * Stand-in for the StartApp SDK's StartAppAd (the ad service is not rebuilt here): it shows nothing and
 * logs what was asked.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {
    private static final String TAG = "StartAppAd";

    public static void disableSplash() {
        Log.i(TAG, "StartApp splash disabled");
    }

    public static void showAd(Context context) {
        Log.i(TAG, "StartApp interstitial asked for");
    }
}
