package app.ads;

import android.content.Context;

class AdmobInterstitialReloader extends com.google.android.gms.ads.c_2 {
    final Context context;
    final AdManager manager;

    AdmobInterstitialReloader(AdManager ads, Context context2) {
        this.manager = ads;
        this.context = context2;
    }

    @Override
    public void I() {
        super.I();
        this.manager.loadAdmobInterstitial(this.context);
    }
}
