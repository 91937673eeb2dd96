/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not rebuilt here). No ad ever
 * loads: loadAd ends at once in onAdFailedToLoad with no-fill, so isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private AdListener adListener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "AdMob interstitial asked for, unit " + adUnitId + ", keywords " + request.keywords + ": no fill");
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
        Log.i(TAG, "AdMob interstitial shown");
    }
}
