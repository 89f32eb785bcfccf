/*
 * Dialog click listener whose click does nothing; the activity it holds is not used here.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

class DialogNoopListener implements DialogInterface.OnClickListener {

    final MyActivity activity;

    DialogNoopListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
