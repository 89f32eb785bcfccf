/*
 * Cookie jar that sends the activity's shared cookie list with every request and ignores cookies
 * from responses, so the list changes only where other code edits it.
 */
package com.priverex.storysaver;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class FaceCookieJar implements CookieJar {

    final FaceActivity activity;

    FaceCookieJar(FaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> list) {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return this.activity.cookies;
    }
}
