/*
 * Places an AdMob banner in a RelativeLayout container and swaps in a StartApp banner if the AdMob
 * request fails. The constructor stores the settings and, only when admob is "1", calls
 * createAdView. createAdView builds the AdView, attaches a BannerListener, whose constructor puts
 * the AdView into the container, and loads a request from buildRequest. pause, resume and destroy
 * forward to the AdView and do nothing when none was made.
 */
package app.melsaren.railwaythomastrain.helper;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

public class BannerAd {

    private AdView adView;
    private String adUnitId;
    private Context context;
    private AdSize adSize;
    private View container;
    private String keywordFlag;
    private String keyword;

    public BannerAd(Context context, View container, AdSize adSize, String admob, String adUnitId, String keywordFlag, String keyword) {
        this.context = context;
        this.container = container;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.keywordFlag = keywordFlag;
        this.keyword = keyword;
        if (admob.equals("1")) {
            createAdView();
        }
    }

    private AdRequest buildRequest() {
        // Adds the keyword only when keywordFlag is "1".
        if (keywordFlag.equals("1")) {
            return new AdRequest.Builder().addKeyword(keyword).build();
        }
        return new AdRequest.Builder().build();
    }

    /**
     * Public, so it can be called again: each call replaces the adView field and refills the
     * container with the new view. adView is assigned before the listener is built, so the
     * listener's view and BannerAd.this.adView are the same object.
     */
    public AdView createAdView() {

        adView = new AdView(context);
        adView.setVisibility(View.VISIBLE);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new BannerListener(adView));
        adView.loadAd(buildRequest());

        return adView;
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    class BannerListener extends com.google.android.gms.ads.AdListener {
        final AdView adView;
        final Banner startAppBanner;

        /**
         * Runs before loadAd, so the AdView is already in the layout when a result arrives.
         * container must be a RelativeLayout or the casts throw ClassCastException. Old children
         * are cleared only when the container itself has a parent.
         */
        BannerListener(AdView adView) {
            this.adView = adView;
            // Built up front and added only when the AdMob request fails.
            startAppBanner = new Banner(context);
            adView.setVisibility(View.VISIBLE);
            if (container != null) {
                if (container.getParent() != null) {
                    ((RelativeLayout) container).removeAllViews();
                }
                ((RelativeLayout)container).addView(BannerAd.this.adView);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (container != null) {
                if (container.getParent() != null) {
                    ((RelativeLayout) container).removeAllViews();
                }
                ((RelativeLayout) container).addView(startAppBanner);
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    }


}
