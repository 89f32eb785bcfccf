// Stand-in for OneSignal's REST client (obfuscated name mc): holds the response handler type.
package com.onesignal;

class mc {

    abstract static class b_2 {
        abstract void a(int statusCode, String response, Throwable throwable);
    }
}
