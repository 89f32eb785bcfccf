/*
 * Handles a login response. On failure it toasts the server message. On success it copies the
 * user's details into App, adds a ds_user cookie for the API base URL, saves all cookies to
 * per-user preferences and finishes the activity. Any exception, such as a missing JSON key or a
 * bad base URL, is shown as a toast and leaves the activity open.
 */
package com.priverex.storysaver;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.core.App;
import app.core.AppConfig;

import java.net.URL;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONObject;

class FaceLoginResponseTask implements Runnable {

    final FaceActivity activity;
    final String response;

    FaceLoginResponseTask(FaceActivity activity, String response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject(this.response);
            // Only the exact status "fail" counts as failure; any other value goes on as success,
            // and a missing status key throws into the catch.
            if (json.getString("status").equals("fail")) {
                String message = json.getString("message");
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            App.setFullName(json.getJSONObject("user").getString("full_name"));
            App.setProfile(json.getJSONObject("user").getString("profile_pic_url"));
            App.setUserId(json.getJSONObject("user").getString("pk"));
            App.setLoggedIn(true);
            App.setUserName(json.getJSONObject("user").getString("username"));
            // Appended to the shared list that the cookie jar sends, so it goes out with later
            // requests and is saved below.
            this.activity.cookies.add(Cookie.parse(HttpUrl.get(new URL(AppConfig.getInstance().apiBaseUrl)), "ds_user=" + App.getUserName() + "; path=/"));
            String userKey = App.getUserName().toLowerCase(Locale.getDefault()).trim();
            // The preferences file is per user: the username is lowercased, then trimmed, so " Bob
            // " gives COOKIE_PREF_bob.
            this.activity.cookiePrefs = this.activity.getSharedPreferences("COOKIE_PREF_" + userKey, Context.MODE_PRIVATE);
            // Store each cookie under its index, plus the total count
            SharedPreferences.Editor editor = this.activity.cookiePrefs.edit();
            if (this.activity.cookies.size() > 0) {
                for (int i = 0; i < this.activity.cookies.size(); i++) {
                    editor.putString(String.valueOf(i), this.activity.cookies.get(i).toString());
                }
            }
            // The count tells a reader to load keys 0 through count-1. commit writes
            // synchronously, so the data is stored before finish runs.
            editor.putInt("cookie_count", this.activity.cookies.size());
            editor.commit();
            // RESULT_OK is set only after the commit, and any exception skips both
            // result and finish.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
