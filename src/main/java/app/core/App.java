/*
 * Static accessors over one SharedPreferences file, APP_PREF, holding the signed-in user's id,
 * names, picture, password and logged-in flag. The prefs field is assigned only in
 * Instance.onCreate, so every getter and setter needs the Application to have started first;
 * before that prefs is null. Setters use commit(), which writes synchronously on the calling
 * thread, so the value is stored when they return.
 */
package app.core;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The signed-in user's details, kept in SharedPreferences so a login survives a restart; the
 * logged-in flag is stored under the key "sound". Its Application (the manifest's App$Instance) opens
 * them: App itself can't be a Context, whose getUserId() would clash with the static one here.
 */
public class App {
    static SharedPreferences prefs;

    public static class Instance extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            prefs = getSharedPreferences("APP_PREF", MODE_PRIVATE);
        }
    }

    public static String getUserId() {
        // A missing key reads as the given default rather than null.
        return prefs.getString("user_id", "");
    }

    public static void setUserId(String userId) {
        prefs.edit().putString("user_id", userId).commit();
    }

    public static String getFullName() {
        return prefs.getString("full_name", "");
    }

    public static void setFullName(String fullName) {
        prefs.edit().putString("full_name", fullName).commit();
    }

    public static String getUserName() {
        return prefs.getString("user_name", "");
    }

    public static void setUserName(String userName) {
        prefs.edit().putString("user_name", userName).commit();
    }

    public static String getProfile() {
        return prefs.getString("profile", "");
    }

    public static void setProfile(String profile) {
        prefs.edit().putString("profile", profile).commit();
    }

    public static void setPassword(String password) {
        prefs.edit().putString("password", password).commit();
    }

    public static boolean isLoggedIn() {
        // Reads false until setLoggedIn(true) has been committed.
        return prefs.getBoolean("sound", false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("sound", loggedIn).commit();
    }
}
