/*
 * Interceptor that rewrites every outgoing request with a fixed set of headers before passing it
 * down the chain. header() replaces any header of the same name, so each name ends up with one
 * value.
 */
package com.priverex.storysaver;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class HeaderInterceptor implements Interceptor {

    final FaceActivity activity;

    HeaderInterceptor(FaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // Fixed client string, the same for every request whatever the real device.
        builder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        builder.header("Connection", "close");
        builder.header("language", "en");
        builder.header("Accept", "*/*");
        builder.header("X-IG-Capabilities", "3QI=");
        builder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        return chain.proceed(builder.build());
    }
}
