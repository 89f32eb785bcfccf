/*
 * Dialog click listener that ends the login activity on any click; the dialog and button index are
 * ignored.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

class LoginExitListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    LoginExitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.finish();
    }
}
