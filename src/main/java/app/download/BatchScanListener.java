/*
 * Media scanner completion listener for MediaDownloadTask batches; it keeps the owning task but
 * takes no action when a path finishes.
 */
package app.download;

import android.media.MediaScannerConnection;
import android.net.Uri;

class BatchScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaDownloadTask owner;

    BatchScanListener(MediaDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
    }
}
