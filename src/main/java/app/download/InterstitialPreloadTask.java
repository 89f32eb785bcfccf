/*
 * Caches promoted-app images in the app-private "Interstitial" directory and skips any file name
 * already present there. Each entry's logo is then pointed at its local path and the list is
 * shuffled. The file name is the logo URL's text after the last '/'. Each download goes to a
 * "temp"-prefixed file that is renamed when complete. Results are written into
 * AppConfig.videoItems by index, so the given list and videoItems must line up. The first failure
 * stops the loop and skips the shuffle.
 */
package app.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

import app.core.AppConfig;
import app.model.App;

public class InterstitialPreloadTask extends AsyncTask<String, String, String> {
    AppConfig config = AppConfig.getInstance();
    ArrayList<App> items;
    Context context;

    public InterstitialPreloadTask(Context context, ArrayList<App> items) {
        this.context = context;
        this.items = items;
    }

    protected String doInBackground(String... params) {
        try {
            for (int i = 0; i < items.size(); i++) {
                String fileName = items.get(i).getLogo().substring(items.get(i).getLogo().lastIndexOf('/') + 1);
                String filePath = getInterstitialDir() + File.separator + fileName;
                File file = new File(filePath);
                if (!file.exists()) {
                    URL url = new URL(items.get(i).getLogo());
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // Download into a temporary file first and rename it once complete
                    String tempFileName = "temp" + items.get(i).getLogo().substring(items.get(i).getLogo().lastIndexOf('/') + 1);
                    String tempFilePath = getInterstitialDir() + File.separator + tempFileName;
                    try (BufferedInputStream input = new BufferedInputStream(url.openStream());
                         FileOutputStream output = new FileOutputStream(new File(tempFilePath))) {
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = input.read(buffer)) != -1) {
                            output.write(buffer, 0, bytesRead);
                        }

                        output.flush();
                    }
                    File saveFile = new File(getInterstitialDir(), tempFileName);
                    File newFile = new File(getInterstitialDir(), fileName);
                    saveFile.renameTo(newFile);
                }
                // The local path is assigned whether the file was just fetched or already cached.
                String result = getInterstitialDir() + File.separator + fileName;
                App item = config.videoItems.get(i);
                item.setLogo(result);
                config.videoItems.set(i, item);
            }
            // Shuffled only after the loop, because the loop writes entries by position.
            Collections.shuffle(config.videoItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * getDir creates the folder under the app's private data directory if absent; the path is
     * resolved again on every call.
     */
    private String getInterstitialDir() {
        ContextWrapper contextWrapper = new ContextWrapper(context);
        File directory = contextWrapper.getDir("Interstitial", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }
}
