/*
 * Stand-in for the StartApp SDK's entry point (the ad service is not rebuilt here): it only logs what
 * was asked.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {
    private static final String TAG = "StartAppSDK";

    public static void init(Activity activity, String appId, SDKAdPreferences preferences, boolean returnAds) {
        Log.i(TAG, "StartApp init asked for, app " + appId + ", gender " + preferences.gender + ", return ads " + returnAds);
    }
}
