package app.ads;

/**
 * Banner listener whose only override, onAdFailedToLoad, does nothing.
 */
class BannerAdListener extends com.google.android.gms.ads.AdListener {
    final AdManager manager;

    BannerAdListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
    }
}
