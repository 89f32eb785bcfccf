package app.ads;

/**
 * Banner listener whose only override, a, does nothing.
 */
class BannerAdListener extends com.google.android.gms.ads.c_2 {
    final AdManager manager;

    BannerAdListener(AdManager ads) {
        this.manager = ads;
    }

    @Override
    public void a(com.google.android.gms.ads.k_2 error) {
    }
}
