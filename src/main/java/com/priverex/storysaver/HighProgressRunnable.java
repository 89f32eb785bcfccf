/*
 * Sets the progress dialog's status text to a done/total count; for example, 3 of 10 items shows
 * "3/10". The total is read when run() executes, not when the runnable is built.
 */
package com.priverex.storysaver;

class HighProgressRunnable implements Runnable {

    final HighActivity activity;
    final int progress;

    HighProgressRunnable(HighActivity activity, int progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        this.activity.progressDialog.setStatusText(this.progress + "/" + this.activity.downloadList.size());
    }
}
