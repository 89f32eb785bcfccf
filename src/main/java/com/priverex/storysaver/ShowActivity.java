/*
 * Shows one user's stories in a three-column grid and that user's highlights in a horizontal row.
 * onCreate reads the user id and names from the intent extras, then fires two OkHttp requests
 * tagged 1 for stories and 2 for highlights. ReelsCallback reports back through onResponse or
 * onFailure, and onResponse passes the body and tag to ShowActivityTask on the UI thread.
 * parseStories reverses the items and inserts ad placeholder entries, which startDownload filters
 * out before MediaDownloadTask saves the rest. Tapping a story opens ImageGallery and tapping a
 * highlight opens HighActivity.
 */
package com.priverex.storysaver;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.LoaderDialog;
import app.ads.ProgressDialog;
import app.core.AppConfig;
import app.download.MediaDownloadTask;
import app.media.MediaGridAdapter;
import app.media.ReelAdapter;
import model.GridMedia;
import model.MediaItem;
import app.api.ReelsCallback;
import app.api.RequestInterceptor;
import text.CustomTypefaceSpan;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowActivity extends AppCompatActivity implements ReelAdapter.OnReelClickListener, ReelsCallback.ReelsListener, MediaGridAdapter.OnMediaClickListener, MediaDownloadTask.MediaDownloadCallback
{
    /**
     * Shared settings singleton that supplies the API base URL, user agent, screen size, typeface
     * and the current title.
     */
    AppConfig appConfig = AppConfig.getInstance();
    int position;
    String userId;
    String fullName;
    String userName;
    /**
     * Rebuilt on every download from stories, without the placeholder entries.
     */
    ArrayList<MediaItem> filteredStories;
    /**
     * Grid data in display order, placeholders included, so adapter positions index straight into
     * this list.
     */
    ArrayList<MediaItem> stories = new ArrayList<MediaItem>();
    ArrayList<GridMedia> highlights = new ArrayList<GridMedia>();
    ProgressDialog progressDialog;
    LoaderDialog loadingIndicator;
    ReelAdapter storyAdapter;
    MediaGridAdapter highlightAdapter;
    RecyclerView storyRecycler;
    RecyclerView highlightRecycler;
    Toolbar toolbar;
    FrameLayout adContainer;

    /**
     * Reads the "tray" array, and each entry becomes a GridMedia with the cropped cover URL, title
     * and id. A missing key in any entry throws, which ends the loop and skips the adapter setup
     * below, so the row gets no adapter; the error is only printed.
     */
    void parseHighlights(String content) {
        try
        {
            JSONObject jsonObject = new JSONObject(content);
            // A response without "tray" throws here and nothing is added.
            JSONArray jsonArray = jsonObject.getJSONArray("tray");

            for(int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject cover_media = jsonArray.getJSONObject(i).getJSONObject("cover_media");
                JSONObject cropped_image = cover_media.getJSONObject("cropped_image_version");
                String url = cropped_image.getString("url");
                String name = jsonArray.getJSONObject(i).getString("title");
                String id = jsonArray.getJSONObject(i).getString("id");

                GridMedia highlight = new GridMedia();
                highlight.setCover(url);
                highlight.setName(name);
                highlight.setId(id);

                highlights.add(highlight);
            }

            // An empty tray leaves the highlight row without an adapter.
            if(highlights.size() > 0){
                highlightAdapter = new MediaGridAdapter(ShowActivity.this, highlights, ShowActivity.this);
                highlightRecycler.setAdapter(highlightAdapter);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Parses "items" into MediaItems, reverses them, mixes in ad placeholder entries and attaches
     * the grid adapter. Any parse exception skips the remaining items and everything after the
     * loop, hides the loader and shows the error.
     */
    void parseStories(String content) {
        try
        {
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonArray = jsonObject.getJSONArray("items");

            // Only "taken_at", "media_type", "image_versions2" and, for non-image types,
            // "video_versions" are read from each item.
            for(int j = 0; j < jsonArray.length(); j++)
            {
                MediaItem item = new MediaItem();
                String time = jsonArray.getJSONObject(j).getString("taken_at");
                // taken_at is in seconds, so the current millis are divided by 1000 before the
                // subtraction.
                long now = System.currentTimeMillis() / 1000;
                long ago = Long.parseLong(time);
                long diff = now - ago;

                double diffValue = diff;

                String timeAgo = null;
                double timePassed;
                String stringDiff;

                // Age in hours as a fraction; for example a diff of 9000 s gives 2.5, which
                // formats as "3", so the label is "3 hours ago".
                double hours = diffValue / 3600.00;

                String noDecimal = String.format("%.0f", hours);

                // Strictly over two hours always uses the plural form with the rounded hour count.
                if(hours > 2.00) {
                    timeAgo = noDecimal + " hours ago";
                }else if(hours > 1.00 && hours <= 2.00) {
                    // Between one and two hours the rounded count is "1" below 1.5 and "2" from
                    // 1.5 up, so 4000 s reads "1 hour ago" and 5400 s reads "2 hours ago".
                    timeAgo = noDecimal + (noDecimal.equals("1") ? " hour ago" : " hours ago");
                }
                else{
                    // Exactly one hour or less falls through to minutes; 3600 s gives "60 minutes
                    // ago" and 600 s gives "10 minutes ago".
                    timePassed = diffValue / 60;
                    stringDiff = String.format("%.0f", timePassed);

                    if(timePassed > 2.00){
                        timeAgo = stringDiff + " minutes ago";
                    }
                    else{
                        // Two minutes or less, and any future timestamp with a negative diff,
                        // gives this label.
                        timeAgo = "few moments ago";
                    }
                }

                item.setTimeAgo(timeAgo);

                String mediaType = jsonArray.getJSONObject(j).getString("media_type");

                item.setType(mediaType);

                /*
                1 = image, anything else also carries a video url
                 */

                if(mediaType.equalsIgnoreCase("1"))
                {
                    JSONObject image_versions2 = jsonArray.getJSONObject(j).getJSONObject("image_versions2");
                    JSONArray candidates = image_versions2.getJSONArray("candidates");
                    // candidates[0] supplies the full URL, height and width. candidates[1], when
                    // present, becomes the thumbnail; otherwise the main URL is reused.
                    String url = candidates.getJSONObject(0).getString("url");


                    String thumbnail = url;
                    if(candidates.length() > 1) {
                        thumbnail = candidates.getJSONObject(1).getString("url");

                    }

                    String height = candidates.getJSONObject(0).getString("height");
                    String width = candidates.getJSONObject(0).getString("width");

                    item.setUrl(url);
                    item.setThumbnail(thumbnail);
                    item.setHeight(height);
                    item.setWidth(width);
                    // An empty video URL marks the item as an image for later screens.
                    item.setVideoUrl("");
                }
                else
                {
                    JSONObject image_versions2 = jsonArray.getJSONObject(j).getJSONObject("image_versions2");
                    JSONArray candidates = image_versions2.getJSONArray("candidates");
                    String url = candidates.getJSONObject(0).getString("url");

                    String thumbnail = url;
                    if(candidates.length() > 1) {
                        thumbnail = candidates.getJSONObject(1).getString("url");
                    }

                    String height = candidates.getJSONObject(0).getString("height");
                    String width = candidates.getJSONObject(0).getString("width");

                    // A non-image item without "video_versions" throws here, which aborts the
                    // whole parse through the catch below.
                    JSONArray video_versions = jsonArray.getJSONObject(j).getJSONArray("video_versions");
                    String videoUrl = video_versions.getJSONObject(0).getString("url");

                    item.setUrl(url);
                    item.setThumbnail(thumbnail);
                    item.setHeight(height);
                    item.setWidth(width);
                    item.setVideoUrl(videoUrl);
                }

                stories.add(item);
            }

            // Reversed so the last item in the response is shown first.
            Collections.reverse(stories);

            // every 7th slot holds a placeholder entry that marks an ad
            for(int i = 0; i < stories.size(); i++)
            {
                // Index 0 never gets a placeholder, even though 0 % 7 is 0.
                if(i != 0)
                {
                    // stories.size() grows with each insert, so the loop also reaches the shifted
                    // tail. Each insert pushes the later items right. With 15 real items, inserts
                    // at 7 and then 14 leave placeholders at both indexes and a final size of 17.
                    if(i % 7 == 0)
                    {
                        MediaItem item = new MediaItem();
                        item.setUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                        item.setThumbnail("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                        item.setHeight("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                        item.setWidth("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                        item.setVideoUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");

                        stories.add(i, item);
                    }
                }
            }

            // Lists of seven entries or fewer never reach index 7 above, so one placeholder is
            // appended at the end. Every list that parses without error therefore holds at least
            // one placeholder, and an empty items array becomes a single placeholder.
            if(stories.size() <= 7)
            {
                MediaItem item = new MediaItem();
                item.setUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                item.setThumbnail("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                item.setHeight("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                item.setWidth("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                item.setVideoUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");

                stories.add(item);
            }

            // The loader shown by fetchStories is hidden here on success. On failure, showMessage
            // in the catch hides it.
            loadingIndicator.hide();
            storyAdapter = new ReelAdapter(ShowActivity.this, stories, ShowActivity.this);
            storyRecycler.setAdapter(storyAdapter);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // The exception message goes to a toast, so the user sees the parse error text.
            showMessage(e.getMessage());
        }
    }

    /**
     * Downloads every real story: placeholders are recognised by their URL and left out, so the
     * progress count matches the files actually fetched.
     */
    private void startDownload() {
        filteredStories = new ArrayList<>();

        // skip the ad placeholder entries
        for(int i = 0; i < stories.size(); i++)
        {
            if(!stories.get(i).getUrl().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf"))
            {
                filteredStories.add(stories.get(i));
            }
        }

        if(progressDialog != null)
        {
            if(!progressDialog.isShowing())
            {
                progressDialog.show();
                // Status starts at zero over the real count, for example "0/12" for twelve
                // stories. The texts are set only when the dialog is newly shown.
                progressDialog.setStatusText("0/"+filteredStories.size());
                progressDialog.setCompressingText("Downloading...");
            }
        }

        // This activity is passed as the callback, so progress and completion come back through
        // onProgress and onComplete.
        new MediaDownloadTask(ShowActivity.this,filteredStories, this).execute();
    }

    /**
     * Tags the request with 1 and highlights with 2. onResponse receives the type that tells
     * the two responses apart.
     */
    void fetchStories() {
        // The loader is shown only for the stories request; parseStories or showMessage hides it.
        loadingIndicator.show();

        // For user id 42 this is apiBaseUrl + "feed/user/42/reel_media/".
        String baseURL = appConfig.apiBaseUrl + "feed/user/" + userId + "/reel_media/";

        Request.Builder httpRequestBuilder = new Request.Builder();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // A new client is built per call, with a RequestInterceptor tied to this activity added to
        // it.
        httpClientBuilder.addInterceptor(new RequestInterceptor(this));
        OkHttpClient httpClient = httpClientBuilder.build();
        httpRequestBuilder.url(baseURL);
        httpRequestBuilder.addHeader("User-Agent", appConfig.userAgent);
        httpRequestBuilder.addHeader("Connection", "close");
        httpRequestBuilder.addHeader("Accept-Language", "en-US");
        httpRequestBuilder.addHeader("language", "en");
        httpRequestBuilder.addHeader("Accept", "*/*");
        httpRequestBuilder.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        Request request = httpRequestBuilder.build();
        // enqueue returns at once, and the response arrives later through ReelsCallback with tag
        // 1.
        httpClient.newCall(request).enqueue(new ReelsCallback(ShowActivity.this, 1));
    }

    /**
     * Same request setup as fetchStories, sent to "highlights/<id>/highlights_tray" with tag 2 and
     * without the loader.
     */
    void fetchHighlights() {
        String baseURL = appConfig.apiBaseUrl + "highlights/" + userId + "/highlights_tray";

        Request.Builder httpRequestBuilder = new Request.Builder();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(new RequestInterceptor(this));
        OkHttpClient httpClient = httpClientBuilder.build();
        httpRequestBuilder.url(baseURL);
        httpRequestBuilder.addHeader("User-Agent", appConfig.userAgent);
        httpRequestBuilder.addHeader("Connection", "close");
        httpRequestBuilder.addHeader("Accept-Language", "en-US");
        httpRequestBuilder.addHeader("language", "en");
        httpRequestBuilder.addHeader("Accept", "*/*");
        httpRequestBuilder.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        Request request = httpRequestBuilder.build();
        httpClient.newCall(request).enqueue(new ReelsCallback(ShowActivity.this, 2));
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the interstitial check then runs with true.
        super.onBackPressed();
        AdManager.getInstance().maybeShowInterstitial(this,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, and the toolbar must be
        // installed before getSupportActionBar is used.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.show);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		 toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		 // The interstitial check on entry runs with false, unlike the exit paths, which pass
		 // true.
		 AdManager.getInstance().maybeShowInterstitial(this,false);
		 
        loadingIndicator = new LoaderDialog(this);
        progressDialog = new ProgressDialog(this);

        highlightRecycler = findViewById(R.id.recyclerView);
        highlightRecycler.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        highlightRecycler.setLayoutManager(layoutManager);

        adContainer = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this,adContainer);
        

        storyRecycler = findViewById(R.id.recyclerView1);
        GridLayoutManager gridLayoutManager;
        gridLayoutManager = new GridLayoutManager(ShowActivity.this, 3, LinearLayoutManager.VERTICAL, false);
        storyRecycler.setLayoutManager(gridLayoutManager);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins scale from a 1280x720 reference; a screen height of 1920 gives 1920 * 10 / 1280
        // = 15 px top and bottom.
        params.topMargin = appConfig.screenHeight * 10 / 1280;
        params.bottomMargin = appConfig.screenHeight * 10 / 1280;
        params.leftMargin = appConfig.screenWidth * 7 / 720;
        params.rightMargin = appConfig.screenWidth * 7 / 720;

        highlightRecycler.setLayoutParams(params);

        // The launching intent must carry these extras; getExtras returns null without them, and
        // the next line would then throw.
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("POSITION");
        userId = extras.getString("ID");
        fullName = extras.getString("FULLNAME");
        userName = extras.getString("USERNAME");

        appConfig.currentTitle = userName;

        getSupportActionBar().setTitle(fullName + "'s story");
        // Both requests run at the same time, so the stories and highlights responses may arrive
        // in either order.
        fetchStories();
        fetchHighlights();

        // Finds the toolbar's title TextView by matching its text to the title. This runs after
        // setTitle, so it matches the new "<name>'s story" text, and only the first match gets the
        // typeface.
        for (int i = 0; i < toolbar.getChildCount(); ++i)
        {
            View nextChild = toolbar.getChildAt(i);
            if (nextChild instanceof TextView)
            {
                TextView textViewToChange = (TextView)nextChild;
                if (textViewToChange.getText().equals(toolbar.getTitle()))
                {
                    textViewToChange.setTypeface(appConfig.typeface);
                    break;
                }
            }
        }

        appConfig.nextImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

       // menu_1 from this menu is the download action handled in onOptionsItemSelected.
       getMenuInflater().inflate(R.menu.all, menu);

        final MenuItem downloadItem = menu.findItem(R.id.menu_1);

        setMenuItemFont(downloadItem);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through onBackPressed so the exit interstitial check still runs, and menu_1
        // starts the download of all real stories.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_1:
                startDownload();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * position is an adapter index into stories, placeholders included, so it lines up with the
     * grid.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(ShowActivity.this, ImageGallery.class);
        intent.putExtra("URL", stories.get(position).getUrl());
        intent.putExtra("TYPE", stories.get(position).getType());
        intent.putExtra("VURL", stories.get(position).getVideoUrl());
        startActivity(intent);
    }

    @Override
    public void onFailure(String error) {
        // Posted to the UI thread because showMessage touches the loader and shows a toast.
        runOnUiThread(() -> showMessage(error));
    }

    /**
     * Shared by the failure and parse-error paths, so both also clear the loader.
     */
    void showMessage(String message) {
        loadingIndicator.hide();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int status) {
        // The status value goes to ShowProgressTask on the UI thread.
        runOnUiThread(new ShowProgressTask(ShowActivity.this, status));
    }

    @Override
    public void onComplete(String path) {
        // The dialog is dismissed only if it exists and is showing, so a second completion does
        // nothing to it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AdManager.getInstance().maybeShowInterstitial(this,true);
        // A null path is treated as failure; otherwise the toast shows the saved location.
        Toast.makeText(ShowActivity.this, path == null ? "Download failed" : "Saved at: " + path, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String content, int type) {
        // type is the tag given to ReelsCallback: 1 for stories, 2 for highlights.
        runOnUiThread(new ShowActivityTask(ShowActivity.this, type, content));
    }

    private void setMenuItemFont(MenuItem item) {
        // Spans the whole title, from 0 to its length, with the shared typeface.
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new CustomTypefaceSpan("", appConfig.typeface), 0, s.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(s);
    }

    @Override
    public void onHighlightClick(int position) {
        // position indexes highlights, which contain no placeholders.
        Intent intent = new Intent(ShowActivity.this, HighActivity.class);
        intent.putExtra("ID", highlights.get(position).getId());
        intent.putExtra("USERID", userId);
        intent.putExtra("USERNAME", userName);
        intent.putExtra("FULLNAME", fullName);
        intent.putExtra("NAME", highlights.get(position).getName());
        startActivity(intent);
    }
}
