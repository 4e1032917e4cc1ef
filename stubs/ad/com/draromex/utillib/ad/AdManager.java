// Stand-in for the maker's ad manager over the ad SDK, which can't be had here (see README,
// "Stand-ins"). It answers at once with no ad to show, so nothing in the app waits on an ad.
package com.draromex.utillib.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private SplashAdListener splashListener;
    private InterstitialListener interstitialListener;

    public interface InitCallback {
        void onFail();

        void onSuccess();
    }

    public interface SplashAdListener {
        void onAdLoaded();

        void onAdClose();
    }

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdClose();
    }

    public interface BannerListener {
        void onAdCreated(GMBannerAd ad);

        void onAdLoaded();
    }

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context, String config, InitCallback callback) {
        callback.onSuccess();
    }

    public void startSdk() {
    }

    /**
     * The empty splash counts as loaded at once; show then closes it.
     */
    public void showSplash(Activity activity, ViewGroup container, SplashAdListener listener) {
        splashListener = listener;
        listener.onAdLoaded();
    }

    public void show(Activity activity) {
        SplashAdListener listener = splashListener;
        splashListener = null;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public void loadInterstitial(Activity activity, InterstitialListener listener) {
        interstitialListener = listener;
        listener.onAdLoaded();
    }

    public void showInterstitial(Activity activity, int type) {
        InterstitialListener listener = interstitialListener;
        interstitialListener = null;
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public void loadBanner(Activity activity, ViewGroup container, int widthDp, int heightDp, String tag,
                           BannerListener listener) {
        listener.onAdCreated(new GMBannerAd());
        listener.onAdLoaded();
    }

    public void release() {
        splashListener = null;
        interstitialListener = null;
    }
}
