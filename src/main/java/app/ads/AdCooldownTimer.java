/*
 * Counts down the interstitial cooldown and, when it ends, sets the manager's flag back to true so
 * gated interstitials may show again.
 */
package app.ads;

import android.os.CountDownTimer;

class AdCooldownTimer extends CountDownTimer {
    final AdManager manager;

    AdCooldownTimer(AdManager ads, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = ads;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.manager.adCooldownOver = true;
    }
}
