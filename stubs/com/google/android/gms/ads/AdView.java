/*
 * Stand-in for Google Mobile Ads' banner AdView (the ad service is not rebuilt here): a plain view of
 * a small fixed height. No ad ever loads: loadAd ends at once in onAdFailedToLoad with no-fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {
    private static final String TAG = "AdView";

    private AdListener adListener;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "AdMob banner asked for, unit " + adUnitId + ", keywords " + request.keywords + ": no fill");
        if (adListener != null) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
