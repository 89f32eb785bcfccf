package com.priverex.storysaver;

import h.H;
import h.K;

import java.io.IOException;

class HeaderInterceptor implements h.B {

    final FaceActivity activity;

    HeaderInterceptor(FaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public K a(h.B.a_2 chain) throws IOException {
        // Rebuilds each request passing through with these fixed headers, then forwards the
        // rebuilt one down the chain.
        H.a_2 builder = chain.d().f();
        builder.b("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        builder.b("Connection", "close");
        builder.b("language", "en");
        builder.b("Accept", "*/*");
        builder.b("X-IG-Capabilities", "3QI=");
        builder.b("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        return chain.a(builder.a());
    }
}
