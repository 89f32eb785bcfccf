/*
 * Forwards each failure callback to Lb, tagged as a notification-opened send failure, with the
 * code, cause and text.
 */
package com.onesignal;

final class Ab extends mc.b_2 {

    @Override
    void a(int i, String str, Throwable throwable) {
        Lb.a("sending Notification Opened Failed", i, throwable, str);
    }
}
