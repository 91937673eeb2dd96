/*
 * Holds one static AdMob interstitial for the whole app and falls back to StartApp ads. showAd
 * must run first: when startapp is "1" it initialises StartApp. When admob is "1" it creates the
 * interstitial, hooks a listener that requests a new ad after each close, and starts the first
 * request. showOrLoadAd then shows the interstitial if one is ready; otherwise it asks for another
 * and shows a StartApp ad instead.
 */
package app.melsaren.railwaythomastrain.helper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class AdManager {

    /**
     * Null until showAd runs with admob "1". showOrLoadAd checks for null, and the private loaders
     * are reached only after this field has been set.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Nothing is displayed here; this only sets up and loads. Each flag is compared with
     * equals("1"), so any other value disables that part, and a null flag throws
     * NullPointerException.
     */
    public static void showAd(Activity activity, String admob, String startapp, String interstitialId, String startappAccount, String startappId, final String keywordFlag, final String keyword) {
        if (startapp.equals("1")) {
            StartAppSDK.init(
                    activity,
                    startappId,
                    new SDKAdPreferences().setGender(SDKAdPreferences.Gender.FEMALE),
                    true);
            StartAppAd.disableSplash();
        }
        if (admob.equals("1")) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(interstitialId);
            // Whenever the listener's onAdClosed() callback runs, another request is queued, targeted by
            // keyword only when keywordFlag is "1".
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (keywordFlag.equals("1")) {
                        loadTargetedInterstitial(keyword);
                    } else {
                        loadInterstitial();
                    }
                }
            });
            loadInterstitial();
        }
    }

    public static void showStartAppAd(Context context) {
        StartAppAd.showAd(context);
    }

    private static void loadInterstitial() {
        // Skips the request only when both isLoading() and isLoaded() return true.
        if (!interstitialAd.isLoading() || !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    private static void loadTargetedInterstitial(String keyword) {
        if (!interstitialAd.isLoading() || !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(
                    new com.google.android.gms.ads.AdRequest.Builder()
                            .addKeyword(keyword)
                            .build());
        }
    }

    /**
     * The reload here is always untargeted, even when keywordFlag was "1". The StartApp ad is
     * shown whenever no interstitial is ready, including when AdMob was never set up.
     */
    public static void showOrLoadAd(Context context) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            if (interstitialAd != null) {
                loadInterstitial();
            }
            showStartAppAd(context);
        }
    }
}
