package com.priverex.storysaver;

import java.util.List;

class FaceCookieJar implements h.q {

    final FaceActivity activity;

    FaceCookieJar(FaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h.A url, List<h.o> list) {
    }

    /**
     * Returns the activity's list itself, so later additions reach later requests.
     */
    @Override
    public List<h.o> a(h.A url) {
        return this.activity.cookies;
    }
}
