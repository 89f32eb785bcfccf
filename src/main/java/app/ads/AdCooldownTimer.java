package app.ads;

import android.os.CountDownTimer;

/**
 * Re-enables interstitials when the cooldown ends; the ticks do nothing.
 */
class AdCooldownTimer extends CountDownTimer {
    final AdManager manager;

    AdCooldownTimer(AdManager ads, long j, long j2) {
        super(j, j2);
        this.manager = ads;
    }

    @Override
    public void onTick(long j) {
    }

    @Override
    public void onFinish() {
        this.manager.adCooldownOver = true;
    }
}
