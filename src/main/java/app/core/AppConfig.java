/*
 * Holds one process-wide object that the screens share: network base URLs and user agent, ad
 * settings, screen metrics, and three lists of cross-promoted apps, each with its own current
 * index. getInstance creates it lazily on first call, with no locking, and every later call
 * returns that same object. The next methods advance an index cyclically. The show methods load
 * the item at the current index into an ImageView and make a tap open that app's store page.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

import app.model.App;

/**
 * Process-wide settings and state shared by the screens. apiBaseUrl and webBaseUrl are where every
 * request to the network's API and web pages starts.
 */
public class AppConfig {
    static AppConfig instance;

    public String apiBaseUrl = "https://i.instagram.com/api/v1/";
    public String webBaseUrl = "https://www.instagram.com/";
    public String userAgent = "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US";
    public String folderName = "StorySaver";
    public String userInfo = "";
    public String currentTitle = "";
    public String bannerAdUnitId = "0";
    public String interstitialAdUnitId = "0";
    public String nativeAdUnitId = "0";
    public boolean adsEnabled = false;
    public AdSize adSize;
    public Typeface typeface;
    public int screenWidth;
    public int screenHeight;
    /**
     * Items are app.model.App (a picture and a package name), not the app.core.App user store.
     */
    public ArrayList<App> imageItems = new ArrayList<>();
    public ArrayList<App> videoItems = new ArrayList<>();
    public ArrayList<App> sidecarItems = new ArrayList<>();
    public int imageIndex = 0;
    public int videoIndex = 0;
    public int sidecarIndex = 0;
    /**
     * SavedFilesFragment replaces this with a new list holding every listed path in grid order
     * before it opens a viewer.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and that counts as
        // unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The url's last path segment without query and extension: ".../a/b/photo.jpg?x=1" gives "photo".
     */
    public String getImageName(String url) {
        // Cutting at '?' first keeps a dot inside the query from being taken for the extension.
        String name = url.split("\\?")[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".hidden", whole; a name
        // with no dot is returned as is.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getVideoName(String url) {
        // Same rule as for images: "clip.mp4?x=1" gives "clip".
        return getImageName(url);
    }

    public void nextImage() {
        imageIndex = next(imageItems, imageIndex);
    }

    public void nextVideo() {
        videoIndex = next(videoItems, videoIndex);
    }

    public void nextSidecar() {
        sidecarIndex = next(sidecarItems, sidecarIndex);
    }

    public void showImage(Context context, ImageView imageView) {
        show(context, imageView, imageItems, imageIndex);
    }

    public void showSidecar(Context context, ImageView imageView) {
        show(context, imageView, sidecarItems, sidecarIndex);
    }

    private int next(ArrayList<App> items, int index) {
        // Wraps to 0 after the last item: with 3 items, index 2 goes to 0. An empty list always
        // gives 0, so the modulo never divides by zero.
        return items.isEmpty() ? 0 : (index + 1) % items.size();
    }

    // Shows the item's picture; a tap opens its package's store page
    private void show(Context context, ImageView imageView, ArrayList<App> items, int index) {
        // The index is not checked against the size here. It stays in range while it changes only
        // through next and the list does not shrink.
        if (items.isEmpty() || imageView == null) {
            return;
        }
        App item = items.get(index);
        Glide.with(context).load(item.getLogo()).into(imageView);
        imageView.setOnClickListener(new StoreClickListener(context, item.getPackageName()));
    }

    static class StoreClickListener implements View.OnClickListener {
        final Context context;
        final String packageName;

        StoreClickListener(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        @Override
        public void onClick(View v) {
            try {
                // market: needs an installed store app to handle it. Without one,
                // ActivityNotFoundException falls back to the store's web page.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
}
