/*
 * Dialog click listener that closes the login activity for any button index, ignoring the dialog
 * argument.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

class LoginBackListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    LoginBackListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
