/*
 * Opens the user's saved page in a WebView and, once it finishes loading, fetches that page's JSON
 * form through OkHttp. Each response body arrives in onResponse, which stores it in jsonResponse
 * and posts SavedActivityTask to the UI thread. parseSavedMedia turns a page's edges into Media
 * objects appended to mediaList. While page_info reports another page, it requests the next one
 * with the returned end_cursor, so pages chain until has_next_page is false.
 */
package com.priverex.storysaver;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdManager;
import app.ads.LoaderDialog;
import app.ads.ProgressDialog;
import app.core.App;
import app.core.AppConfig;
import app.media.MediaTypeAdapter;

import app.api.ReelsCallback;
import app.api.RequestInterceptor;

import model.Media;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class SavedActivity extends AppCompatActivity implements ReelsCallback.ReelsListener, MediaTypeAdapter.OnMediaTypeClickListener {
    /**
     * Supplies webBaseUrl, userAgent and the typeface.
     */
    AppConfig prefs = AppConfig.getInstance();
    /**
     * Starts true; parseSavedMedia sets it false after each page, whether parsing succeeded or
     * failed.
     */
    boolean isLoading = true;
    WebView webView;
    ProgressBar progressBar;
    Toolbar toolbar;
    FrameLayout adFrame;
    LoaderDialog loaderDialog;
    ProgressDialog progressDialog;
    MediaTypeAdapter adapter;
    ArrayList<Media> mediaList;
    /**
     * Holds only the latest body; each onResponse replaces it before the UI-thread task runs.
     */
    String jsonResponse;
    /**
     * Set to empty after the last page, otherwise to the cursor sent with the next request.
     */
    String endCursor;
    int pageSize = 18;

    public SavedActivity() {
        // The list exists before any callback, so every page appends to the same list the adapter
        // is built over.
        mediaList = new ArrayList<>();
    }

    /**
     * Loading the page is what starts the data fetch, through SavedPageWebClient.onPageFinished.
     * The layer type chosen here replaces the one set in onCreate.
     */
    private void setupWebView() {
        webView.setWebViewClient(new SavedPageWebClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            settings.setTextZoom((int) (100.0f * configuration.fontScale));

        // The page address is webBaseUrl, the user name and "/saved/".
        webView.loadUrl(prefs.webBaseUrl + App.getUserName() + "/saved/");
        // 0 leaves the initial scale to the WebView default, which works with overview mode.
        webView.setInitialScale(0);
        webView.requestFocus();
        webView.requestFocusFromTouch();
    }

    /**
     * Reads graphql.user.edge_saved_media and appends one Media per edge node. A missing required
     * field stops the page at that node, keeps the nodes already appended and shows the exception
     * message as a toast.
     */
    final void parseSavedMedia() {
        loaderDialog.hide();
        try {
            JSONObject jObj = new JSONObject(jsonResponse);
            JSONObject jMedia = jObj.getJSONObject("graphql").getJSONObject("user").getJSONObject("edge_saved_media");
            JSONArray edges = jMedia.getJSONArray("edges");
            System.out.println("WWWW edges TOP:: " + edges.length());
            // Size before appending, so the adapter can be told where the new items begin.
            int lastSize = mediaList.size();
            for (int m = 0; m < edges.length(); m++) {
                JSONObject node = edges.getJSONObject(m).getJSONObject("node");
                Media media = new Media();
                media.setTypeName((node.getString("__typename")));
                media.setId((node.getString("id")));
                media.setShortcode((node.getString("shortcode")));
                media.setDisplayUrl((node.getString("display_url")));
                media.setOwnerId((node.getJSONObject("owner").getString("id")));
                media.setThumbnailUrl((node.getString("thumbnail_src")));
                media.setVideo((node.getBoolean("is_video")));
                // video_view_count has its own try, so a video without it is still added with its
                // view count unset.
                try {
                    if (node.getBoolean("is_video")) {
                        media.setViewCount(node.getInt("video_view_count"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaList.add(media);
            }
            // Reset first, so the cursor stays empty on the last page. Otherwise the next request
            // goes out at once with "&after=" plus the cursor, before the adapter step below.
            endCursor = "";
            if (jMedia.getJSONObject("page_info").getBoolean("has_next_page")) {
                endCursor = jMedia.getJSONObject("page_info").getString("end_cursor");
                fetchSavedMedia("&after=" + endCursor);
            }
            isLoading = false;
            // The first page creates the adapter over mediaList; later pages report an insert
            // starting at lastSize, e.g. at position 12 when 12 items already existed.
            if (adapter == null) {
                adapter = new MediaTypeAdapter(this, mediaList, this);
            } else {
                adapter.notifyItemRangeInserted(lastSize, mediaList.size());
            }
        } catch (Exception e) {
            // Parse failures also clear isLoading, so the loading state never stays set after an
            // error.
            e.printStackTrace();
            isLoading = false;
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /** Requests one page of the saved-media JSON; its answer comes back through onResponse, stage 2. */
    void fetchSavedMedia(String after) {
        // A new client is built for each page, each with a RequestInterceptor tied to this
        // activity.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor(this)).build();
        Request.Builder requestBuilder = new Request.Builder();
        // after is empty for the first page and "&after=" plus the cursor afterwards, appended to
        // the ?__a=1 query; the configured userAgent is sent as the User-Agent header.
        requestBuilder.url(prefs.webBaseUrl + App.getUserName() + "/saved/?__a=1" + after);
        requestBuilder.header("User-Agent", prefs.userAgent);
        httpClient.newCall(requestBuilder.build()).enqueue(new ReelsCallback(this, 2));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance().maybeShowInterstitial(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.face);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(("Saved"));
        // Checked before the layout's views are looked up; the banner follows once adFrame is
        // bound.
        AdManager.getInstance().maybeShowInterstitial(this, false);
        loaderDialog = new LoaderDialog(this);
        progressDialog = new ProgressDialog(this);
        adFrame = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this, adFrame);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textview = (TextView) view;
                if (textview.getText().equals(toolbar.getTitle())) {
                    textview.setTypeface(prefs.typeface);
                    break;
                }
            }
        }
        prefs.nextImage();
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);

        // setupWebView sets the layer type again right after, so its choice is the one that takes
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setupWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(int pos) {

    }

    @Override
    public void onResponse(String json, int loadStage) {
        jsonResponse = json;
        runOnUiThread(new SavedActivityTask(this, loadStage));
    }

    @Override
    public void onFailure(String message) {
        runOnUiThread(() -> {
            loaderDialog.hide();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Logs page events; once the saved page has loaded, starts fetching its media JSON.
     */
    private class SavedPageWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            System.out.println("WWWWW WEB onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("WWWWW WEB onPageFinished:: " + url);
            loaderDialog.show();
            fetchSavedMedia("");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            System.out.println("WWWWW WEB onReceivedError 1");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            System.out.println("WWWWW WEB shouldOverrideUrlLoading 1");
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            System.out.println("WWWWW WEB onReceivedError 2");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            System.out.println("WWWWW WEB shouldOverrideUrlLoading 2");
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
