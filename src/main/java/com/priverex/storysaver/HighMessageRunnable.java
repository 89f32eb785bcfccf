/*
 * Runnable that shows its stored message through the activity on whichever thread runs it.
 */
package com.priverex.storysaver;

class HighMessageRunnable implements Runnable {

    final HighActivity activity;
    final String message;

    HighMessageRunnable(HighActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.showMessage(this.message);
    }
}
