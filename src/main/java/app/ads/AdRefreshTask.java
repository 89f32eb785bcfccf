/*
 * Timer task that requests a new native ad each time it runs, using the manager and context it was
 * built with.
 */
package app.ads;

import android.content.Context;

import java.util.TimerTask;

class AdRefreshTask extends TimerTask {
    final Context context;
    final AdManager manager;

    AdRefreshTask(AdManager ads, Context context) {
        this.manager = ads;
        this.context = context;
    }

    @Override
    public void run() {
        this.manager.loadNativeAd(this.context);
    }
}
