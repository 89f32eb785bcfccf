/*
 * Media scanner completion listener for FileDownloadTask; it keeps the owning task but takes no
 * action when the file finishes.
 */
package app.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

class DownloadScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final FileDownloadTask owner;

    DownloadScanListener(FileDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
