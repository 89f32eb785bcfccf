// Stand-in for Start.io StartAppAd: ad switches that do nothing and an ad call that shows nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    private StartAppAd() {
    }

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    public static void showAd(Context context) {
    }
}
