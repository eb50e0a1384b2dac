// Stand-in for the library com.allreadyapps.mylibrary's interstitial helper (ads are not rebuilt here):
// no ad is ever loaded, so showInterstitialAd reports the ad closed at once.
package com.allreadyapps.mylibrary.util;

import android.content.Context;

public class InterstitialFacebookAdsUtils {
    private static final InterstitialFacebookAdsUtils INSTANCE = new InterstitialFacebookAdsUtils();

    public interface AdCloseListener {
        void onAdClosed();
    }

    public static InterstitialFacebookAdsUtils getSharedInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void showInterstitialAd(AdCloseListener listener) {
        listener.onAdClosed();
    }

    public void interstitialAdDestroy() {
    }
}
