// Stand-in for OneSignal's failure logger (obfuscated name Lb): writes one error line to the Android log.
package com.onesignal;

import android.util.Log;

class Lb {

    static void a(String message, int statusCode, Throwable throwable, String response) {
        Log.e("OneSignal", message + " (code " + statusCode + ", response: " + response + ")", throwable);
    }
}
