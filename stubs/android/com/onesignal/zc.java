// Stand-in for OneSignal's registration task (obfuscated name zc): plays the device push service and hands back a fresh id.
package com.onesignal;

import android.content.Context;

import java.util.UUID;

class zc implements Runnable {

    private final Ac registrator;
    private final Context context;
    private final yc.a_2 handler;

    zc(Ac registrator, Context context, yc.a_2 handler) {
        this.registrator = registrator;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        Ac.a("stand-in-" + UUID.randomUUID());
    }
}
