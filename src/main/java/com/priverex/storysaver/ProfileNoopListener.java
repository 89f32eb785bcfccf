/*
 * Dialog click listener whose click has no effect; the profile activity it holds is not used here.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

class ProfileNoopListener implements DialogInterface.OnClickListener {

    final ProfileActivity activity;

    ProfileNoopListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
