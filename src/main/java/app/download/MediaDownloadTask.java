/*
 * Downloads a batch of media items into the shared download folder one at a time, skipping any
 * whose final file already exists, and records each path for a media scan. Each item's URL and
 * extension depend on its type, and its name gets the title prefix and a folder check. Files are
 * written as ".tmp" and renamed when done, so the existence check sees only finished downloads.
 * onProgress receives the count of items handled, and onComplete receives the folder path or null.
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
import java.util.ArrayList;

import app.core.AppConfig;
import model.MediaItem;

public class MediaDownloadTask extends AsyncTask<String, String, String> {
    AppConfig config = AppConfig.getInstance();
    File outputDir;
    /**
     * Sized to the item count in the constructor; slots for items that were never reached stay
     * null.
     */
    String[] resultPaths;
    ArrayList<MediaItem> items;
    Context context;
    MediaDownloadCallback callback;

    public MediaDownloadTask(Context context, ArrayList<MediaItem> items, MediaDownloadCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        resultPaths = new String[this.items.size()];
    }

    /**
     * Matches only the exact final name, so leftover ".tmp" files do not count as cached.
     */
    private boolean isFileCached(String fileName) {
        File downloadDir = new File(Environment.getExternalStorageDirectory(), config.folderName);

        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        String filePath = downloadDir.getPath() + File.separator + fileName;

        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    protected String doInBackground(String... params) {
        try {
            outputDir = new File(Environment.getExternalStorageDirectory(), config.folderName);

            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            for (int i = 0; i < items.size(); i++) {
                String downloadUrl;
                String fileName;

                // Type "1" is an image, anything else a video
                if (items.get(i).getType().equalsIgnoreCase("1")) {
                    downloadUrl = items.get(i).getUrl();
                    // The base name comes from AppConfig's helper applied to the URL, with ".jpg"
                    // or ".mp4" appended by type.
                    fileName = config.getImageName(downloadUrl) + ".jpg";
                } else {
                    downloadUrl = items.get(i).getVideoUrl();
                    fileName = config.getVideoName(downloadUrl) + ".mp4";
                }

                fileName = config.currentTitle + "_" + fileName;
                // The same canonical-path check as in FileDownloadTask; a rejected name aborts the
                // whole batch.
                requireInsideDir(outputDir, fileName);

                String filePath = outputDir.getPath() + File.separator + fileName;

                if (!isFileCached(fileName)) {
                    URL url = new URL(downloadUrl);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // Byte percentages are still published, but onProgressUpdate does not pass
                    // them on to the callback.
                    int fileLength = connection.getContentLength();

                    // Written beside the final path and renamed once complete, so a failed
                    // download never counts as cached
                    File partFile = new File(filePath + ".tmp");
                    try (BufferedInputStream input = new BufferedInputStream(url.openStream());
                         FileOutputStream output = new FileOutputStream(partFile)) {
                        byte[] buffer = new byte[1024];
                        long totalBytes = 0;
                        int bytesRead;

                        while ((bytesRead = input.read(buffer)) != -1) {
                            totalBytes += bytesRead;
                            if (fileLength > 0) {
                                publishProgress("" + (int) ((totalBytes * 100) / fileLength));
                            }
                            output.write(buffer, 0, bytesRead);
                        }

                        output.flush();
                    }
                    partFile.renameTo(new File(filePath));
                } else {
                    // Builds the same path as filePath above, so a cached item is recorded just
                    // like a downloaded one.
                    filePath = getFilePath(fileName);
                }

                resultPaths[i] = filePath;
                // Called on the background thread with 1-based counts; for three items it reports
                // 1, 2, 3.
                callback.onProgress(i + 1);
            }
            // On success the result is the folder path, not a file path.
            return outputDir.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Consumes the byte percentages from publishProgress without forwarding them.
     */
    protected void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
    }

    private static void requireInsideDir(File dir, String name) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, name).getCanonicalPath();
        // The trailing separator stops a sibling folder with the same prefix, or the folder
        // itself, from passing.
        if (!target.startsWith(base + File.separator)) {
            throw new IOException("File name outside download folder: " + name);
        }
    }

    private String getFilePath(String fileName) {
        File downloadDir = new File(Environment.getExternalStorageDirectory(), config.folderName);

        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        return downloadDir.getPath() + File.separator + fileName;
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
            MediaScannerConnection.scanFile(context, resultPaths, null,
                    new BatchScanListener(MediaDownloadTask.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when an item failed; the items after it are not fetched
        callback.onComplete(result);
    }

    public interface MediaDownloadCallback {
        public void onProgress(int progress);

        public void onComplete(String result);
    }
}
