package app.melsaren.railwaythomastrain.helper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.d_2;

/**
 * Keeps one interstitial in a static field. showOrLoadAd can only use it after showAd has run with
 * admob set to "1".
 */
public class AdManager {

    private static InterstitialAd interstitialAd;

    public static void showAd(Activity activity, String admob, String startapp, String interstitialId, final String targeting, String startappPlacement, final String targetingData, final String targetingKeyword) {
        // Flags count as on only when they equal "1". A null flag throws NullPointerException
        // here.
        if (startapp.equals("1")) {
            StartAppSDK.init(
                    activity,
                    startappPlacement,
                    new SDKAdPreferences().setGender(SDKAdPreferences.Gender.FEMALE),
                    true);
            d_2.q();
        }
        if (admob.equals("1")) {
            interstitialAd = new InterstitialAd(activity.getApplicationContext());
            interstitialAd.setAdUnitId(interstitialId);
            // Whenever the listener's a() callback runs, another request is queued, targeted by
            // keyword only when targetingData is "1".
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void a() {
                    super.a();
                    if (targetingData.equals("1")) {
                        loadTargetedInterstitial(targetingKeyword);
                    } else {
                        loadInterstitial();
                    }
                }
            });
            // The first request never carries the keyword.
            loadInterstitial();
        }
    }

    public static void showStartAppAd(Context context) {
        d_2.b(context);
    }

    private static void loadInterstitial() {
        // Skips the request only when both b() and a() return true.
        if (!interstitialAd.b() || !interstitialAd.a()) {
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());
        }
    }

    private static void loadTargetedInterstitial(String targetingKeyword) {
        if (!interstitialAd.b() || !interstitialAd.a()) {
            interstitialAd.loadAd(
                    new com.google.android.gms.ads.AdRequest.Builder()
                            .a(targetingKeyword)
                            .a());
        }
    }

    public static void showOrLoadAd(Context context) {
        // If showAd never created the interstitial, only the StartApp path below runs.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.c();
        } else {
            if (interstitialAd != null) {
                loadInterstitial();
            }
            showStartAppAd(context);
        }
    }
}
