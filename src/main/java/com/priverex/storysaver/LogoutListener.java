/*
 * Logs out by clearing the stored login flag, username and password, then starts the login screen
 * and finishes the profile activity.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;
import android.content.Intent;

import app.core.App;

class LogoutListener implements DialogInterface.OnClickListener {

    final ProfileActivity activity;

    LogoutListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        App.setLoggedIn(false);
        App.setUserName("");
        App.setPassword("");
        Intent intent = new Intent(this.activity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
        // return to the logged-in screens.
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK | intent.FLAG_ACTIVITY_NEW_TASK);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
