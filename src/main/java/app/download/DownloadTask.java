/*
 * An AsyncTask that deletes each listed path on a worker thread. It then asks the media scanner to
 * rescan those same paths, so the media index catches up with the deletions. Finally it calls the
 * host's onSelectionAction from onPostExecute on the UI thread. The scan is only started, not
 * awaited, so onPostExecute can run before ScanCompletedListener hears back.
 */
package app.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the given files off the UI thread, rescans their paths, then tells the host on the UI
 * thread.
 */
public class DownloadTask extends AsyncTask<String, String, String> {
    Context context;
    ArrayList<String> paths;
    SelectionHostListener listener;

    public DownloadTask(Context context, ArrayList<String> paths, SelectionHostListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    protected String doInBackground(String... params) {
        for (String path : paths) {
            new File(path).delete();
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, new ScanCompletedListener(this));
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        listener.onSelectionAction();
    }

    public interface SelectionHostListener {
        void onSelectionAction();
    }
}
