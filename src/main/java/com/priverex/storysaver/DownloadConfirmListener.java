package com.priverex.storysaver;

import android.content.DialogInterface;

import app.download.DownloadTask;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final MyActivity activity;

    DownloadConfirmListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.progressDialog.show();
        // Only the selected items of the visible tab are downloaded. The activity is passed in
        // both positions.
        if (this.activity.firstTabSelected) {
            new DownloadTask(this.activity, this.activity.firstFragment.getSelectedItems(), this.activity).execute(new String[0]);
        } else {
            new DownloadTask(this.activity, this.activity.secondFragment.getSelectedItems(), this.activity).execute(new String[0]);
        }
    }
}
