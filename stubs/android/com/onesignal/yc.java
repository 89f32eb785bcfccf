// Stand-in for OneSignal's push registrator interface (obfuscated name yc): asks for a push registration id.
package com.onesignal;

import android.content.Context;

interface yc {
    void a(Context context, String senderId, a_2 handler);

    interface a_2 {
        void a(String id, int status);
    }
}
