/*
 * Media scanner completion listener tied to a DownloadTask; it keeps that owner and takes no
 * action when a scan finishes.
 */
package app.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final DownloadTask owner;

    ScanCompletedListener(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
