/*
 * Countdown that does nothing on its ticks and, when it finishes, loads a new Facebook
 * interstitial for the stored activity; showFacebookInterstitial starts it with a 6000 ms delay.
 */
package app.ads;

import android.app.Activity;
import android.os.CountDownTimer;

class InterstitialDelayTimer extends CountDownTimer {
    final Activity activity;
    final AdManager manager;

    InterstitialDelayTimer(AdManager ads, long millisInFuture, long countDownInterval, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.manager = ads;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.manager.loadFacebookInterstitial(this.activity);
    }
}
