/*
 * Downloads one URL into the shared download folder on external storage, naming the file with the
 * current title as a prefix. doInBackground writes to a ".tmp" sibling, publishes percentage
 * progress and renames the file when the stream ends. onPostExecute asks the media scanner to
 * index the saved file, then passes the final path, or null, to onComplete. A callback is
 * required, because progress and completion call it without a null check.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import app.core.AppConfig;

public class FileDownloadTask extends AsyncTask<String, String, String> {
    AppConfig config = AppConfig.getInstance();
    String filePath;
    String url;
    String fileName;
    /**
     * A one-slot array because MediaScannerConnection.scanFile takes an array of paths; the slot
     * stays null if the download fails.
     */
    String[] resultPaths = new String[1];
    Context context;
    DownloadCallback callback;

    public FileDownloadTask(Context context, String url, String fileName, DownloadCallback callback) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
    }

    protected String doInBackground(String... params) {
        try {
            File downloadDir = new File(Environment.getExternalStorageDirectory(), config.folderName);

            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            // The prefix is added before the folder check, so a title containing separators is
            // checked too.
            fileName = config.currentTitle + "_" + fileName;
            // Throws for names such as "../x" that canonicalise outside the folder, ending the
            // task with a null result.
            requireInsideDir(downloadDir, fileName);
            filePath = downloadDir.getPath() + File.separator + fileName;

            URL downloadUrl = new URL(url);
            URLConnection connection = downloadUrl.openConnection();
            connection.connect();

            // This is -1 when the server sends no length, and then no progress is published.
            int fileLength = connection.getContentLength();

            // Written beside the final path and renamed once complete, so a failed download
            // never counts as saved
            File partFile = new File(filePath + ".tmp");
            try (BufferedInputStream input = new BufferedInputStream(downloadUrl.openStream());
                 FileOutputStream output = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[1024];
                long totalBytes = 0;
                int bytesRead;

                while ((bytesRead = input.read(buffer)) != -1) {
                    totalBytes += bytesRead;
                    if (fileLength > 0) {
                        // Multiplied before dividing, in long arithmetic, so small reads still
                        // register; for example 512 of 2048 bytes gives 51200 / 2048 = 25.
                        publishProgress("" + (int) ((totalBytes * 100) / fileLength));
                    }
                    output.write(buffer, 0, bytesRead);
                }

                output.flush();
            }
            partFile.renameTo(new File(filePath));

            resultPaths[0] = filePath;
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
        callback.onProgress(Integer.parseInt(progress[0]));
    }

    /**
     * Compares canonical paths plus a trailing separator, so a sibling folder sharing the prefix,
     * such as "Saver2" beside "Saver", is rejected along with the folder itself.
     */
    private static void requireInsideDir(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("File name outside download folder: " + name);
        }
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                context.sendBroadcast(intent);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // Scans the single saved path so gallery apps can list it; the listener is told when
            // scanning ends.
            MediaScannerConnection.scanFile(context, resultPaths, null,
                    new DownloadScanListener(FileDownloadTask.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when the download failed
        callback.onComplete(result);
    }

    public interface DownloadCallback {
        public void onProgress(int progress);

        public void onComplete(String result);
    }
}
