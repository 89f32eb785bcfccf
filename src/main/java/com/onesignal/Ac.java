package com.onesignal;

import android.content.Context;

public class Ac implements yc {

    private static yc.a_2 a;
    static boolean b;

    @Override
    public void a(Context context, String str, yc.a_2 handler) {
        // Stored before the thread starts, so the static a(String) can reach it during that work.
        a = handler;
        new Thread(new zc(this, context, handler)).start();
    }

    // Hands the received id to the pending handler, if any
    public static void a(String tag) {
        yc.a_2 handler = a;
        if (handler == null) {
            return;
        }
        b = true;
        handler.a(tag, 1);
    }
}
