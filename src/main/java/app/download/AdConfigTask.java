/*
 * Fetches ad settings on a background thread. It POSTs the app's package name to an endpoint
 * decoded from a string resource, then fills the shared AppConfig singleton. Ad unit ids come from
 * the first element of the response's "data" array. Promoted-app entries are sorted into image,
 * video and sidecar lists by the marker key each element carries. onPostExecute then reports on
 * the main thread whether ad unit ids were read.
 */
package app.download;

import android.content.Context;
import android.os.AsyncTask;

import com.priverex.storysaver.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import app.model.App;
import app.network.ApiClient;
import app.network.RequestHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigTask extends AsyncTask<String, String, String> {
    AppConfig config = AppConfig.getInstance();
    /**
     * Set only after all three ad unit ids are read; a missing "interstitial" or "native" key
     * throws after bannerAdUnitId is already assigned and leaves this false.
     */
    boolean hasAds = false;
    Context context;
    AdConfigCallback callback;

    public AdConfigTask(Context context, AdConfigCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected String doInBackground(String... params) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("app", context.getPackageName()));

            // The endpoint is kept encoded in a string resource and decoded with the "header" key
            // on every run.
            String url = RequestHelper.decode("header", context.getResources().getString(R.string.secret));
            ApiClient apiClient = new ApiClient();
            String jsonStr = apiClient.makeRequest(url, "POST", nameValuePairs);

            // A plain substring test; a body that mentions "data" without holding that array
            // throws a JSONException, caught below.
            if (jsonStr.contains("data")) {
                JSONArray data = new JSONObject(jsonStr).getJSONArray("data");

                // Only element 0 is checked for ad unit ids; on an empty array getJSONObject(0)
                // throws, which also skips the promoted-app pass.
                if (data.getJSONObject(0).has("banner")) {
                    config.bannerAdUnitId = new JSONObject(jsonStr).getJSONArray("data").getJSONObject(0).getString("banner");
                    config.interstitialAdUnitId = new JSONObject(jsonStr).getJSONArray("data").getJSONObject(0).getString("interstitial");
                    config.nativeAdUnitId = new JSONObject(jsonStr).getJSONArray("data").getJSONObject(0).getString("native");
                    hasAds = true;
                }

                data = new JSONObject(jsonStr).getJSONArray("data");
                if (data != null && data.length() > 0) {
                    String banner_link = RequestHelper.decode("header", context.getResources().getString(R.string.banner_key));
                    // Each element goes into at most one list, tested in the order "ads", "int",
                    // "ntv_big"; an element with both "ads" and "int" lands only in imageItems.
                    // Logos are stored as the decoded prefix plus the element's "logo" value.
                    for (int i = 0; i < data.length(); i++) {
                        if (data.getJSONObject(i).has("ads")) {
                            App item = new App();
                            item.setLogo(banner_link + data.getJSONObject(i).getString("logo"));
                            item.setPackageName(data.getJSONObject(i).getString("package"));
                            config.imageItems.add(item);
                        } else if (data.getJSONObject(i).has("int")) {
                            App item = new App();
                            item.setLogo(banner_link + data.getJSONObject(i).getString("logo"));
                            item.setPackageName(data.getJSONObject(i).getString("package"));
                            config.videoItems.add(item);
                        } else if (data.getJSONObject(i).has("ntv_big")) {
                            App item = new App();
                            item.setLogo(banner_link + data.getJSONObject(i).getString("logo"));
                            item.setPackageName(data.getJSONObject(i).getString("package"));
                            config.sidecarItems.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs even after a failure, because doInBackground catches every exception; the caller
        // then gets false.
        callback.onConfigLoaded(hasAds);
    }

    public interface AdConfigCallback {
        public void onConfigLoaded(boolean hasAds);
    }
}
