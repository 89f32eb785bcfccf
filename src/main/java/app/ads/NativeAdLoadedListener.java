/*
 * Stores each loaded native ad on the manager, replacing any earlier one, and sets adsEnabled,
 * which ProgressDialog checks before showing a native ad.
 */
package app.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final AdManager manager;

    NativeAdLoadedListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
        this.manager.nativeAd = nativeAd;
        this.manager.settings.adsEnabled = true;
    }
}
