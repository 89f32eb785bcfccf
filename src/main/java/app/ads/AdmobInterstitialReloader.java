/*
 * AdMob interstitial listener that starts loading a new interstitial, with the same context, once
 * a shown ad is closed.
 */
package app.ads;

import android.content.Context;

class AdmobInterstitialReloader extends com.google.android.gms.ads.AdListener {
    final Context context;
    final AdManager manager;

    AdmobInterstitialReloader(AdManager ads, Context context) {
        this.manager = ads;
        this.context = context;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        this.manager.loadAdmobInterstitial(this.context);
    }
}
