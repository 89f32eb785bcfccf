package app.ads;

import android.app.Activity;
import android.os.CountDownTimer;

/**
 * When the delay ends, requests a new Facebook interstitial; the ticks do nothing.
 */
class InterstitialDelayTimer extends CountDownTimer {
    final Activity activity;
    final AdManager manager;

    InterstitialDelayTimer(AdManager ads, long j, long j2, Activity activity2) {
        super(j, j2);
        this.manager = ads;
        this.activity = activity2;
    }

    @Override
    public void onTick(long j) {
    }

    @Override
    public void onFinish() {
        this.manager.loadFacebookInterstitial(this.activity);
    }
}
