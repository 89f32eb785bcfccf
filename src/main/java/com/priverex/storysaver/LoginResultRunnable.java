/*
 * Applies a login-related result in the login activity. When what is 2, the response is kept as
 * the dashboard payload, and the dashboard opens if the config has loaded. Any other value is
 * parsed as a login reply. On success it stores the user's details in App and loads stories; on
 * failure or exception it hides the dialog and shows a toast.
 */
package com.priverex.storysaver;

import android.content.Intent;
import android.widget.Toast;

import app.core.App;

import org.json.JSONObject;

class LoginResultRunnable implements Runnable {

    final LoginActivity activity;
    final int what;
    final String response;

    LoginResultRunnable(LoginActivity activity, int what, String response) {
        this.activity = activity;
        this.what = what;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.what == 2) {
            // Kept for onConfigLoaded, which opens the dashboard when the config comes last
            this.activity.response = this.response;
            this.activity.openDashboard = true;
            // If the config has not loaded yet, only the two fields are set here and nothing else
            // happens.
            if (this.activity.loaded) {
                this.activity.loginDialog.hide();
                Intent intent = new Intent(this.activity, DashBoard.class);
                intent.putExtra("RESPONCE", this.response);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(this.response);
            if (json.getString("status").equals("fail")) {
                this.activity.loginDialog.hide();
                String message = json.getString("message");
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
                return;
            }
            App.setFullName(json.getJSONObject("logged_in_user").getString("full_name"));
            App.setProfile(json.getJSONObject("logged_in_user").getString("profile_pic_url"));
            App.setUserId(json.getJSONObject("logged_in_user").getString("pk"));
            App.setLoggedIn(true);
            // Runs after the login flag is set. The login dialog stays shown on this path, unlike
            // the failure paths, which hide it.
            this.activity.loadStories(true);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.loginDialog.hide();
            Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
