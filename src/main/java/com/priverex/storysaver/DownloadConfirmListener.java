/*
 * On confirm, shows the loader dialog and starts a download task for the paths selected in the
 * active tab. The activity is passed as both the first and the third argument.
 */
package com.priverex.storysaver;

import android.content.DialogInterface;

import app.download.DownloadTask;

class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final MyActivity activity;

    DownloadConfirmListener(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.loaderDialog.show();
        // When photosSelected is true the photos tab's selection is downloaded; otherwise the
        // videos tab's selection is.
        if (this.activity.photosSelected) {
            new DownloadTask(this.activity, this.activity.photosFragment.getSelectedPaths(), this.activity).execute(new String[0]);
        } else {
            new DownloadTask(this.activity, this.activity.videosFragment.getSelectedPaths(), this.activity).execute(new String[0]);
        }
    }
}
