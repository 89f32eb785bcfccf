/*
 * Reuses ShowActivity's story screen for one highlight: the highlight list is hidden, the title
 * comes from the NAME extra, and fetchHighlights does nothing. fetchStories requests
 * feed/reels_media for the id, with the stored cookies and the user agent. onResponse unwraps the
 * reply down to the reel under that id before handing it to ShowActivity. Failures and download
 * progress are posted to the UI thread through this file's runnables.
 */
package com.priverex.storysaver;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import app.api.ReelsCallback;
import app.api.RequestInterceptor;
import model.MediaItem;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * One highlight's items, shown and downloaded as ShowActivity shows a user's stories. The ID extra
 * is the highlight's id, so userId holds it here.
 */
public class HighActivity extends ShowActivity {
    // The list startDownload is saving, as HighProgressRunnable reads it
    ArrayList<MediaItem> downloadList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        highlightRecycler.setVisibility(View.GONE);
        getSupportActionBar().setTitle(getIntent().getExtras().getString("NAME"));
    }

    @Override
    void fetchStories() {
        loadingIndicator.show();
        // RequestInterceptor adds the current user's stored Cookie header to this request.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new RequestInterceptor(this)).build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(appConfig.apiBaseUrl + "feed/reels_media/?user_ids=" + userId);
        requestBuilder.header("User-Agent", appConfig.userAgent);
        httpClient.newCall(requestBuilder.build()).enqueue(new ReelsCallback(this, 1));
    }

    @Override
    void fetchHighlights() {
    }

    // The highlight's reel reads like a user's reel: reels.<ID>.items
    @Override
    public void onResponse(String content, int type) {
        try {
            // From {"reels":{"<id>":{...}}} only the inner object is passed on. A missing key or
            // bad JSON throws and is reported through onFailure.
            super.onResponse(new JSONObject(content).getJSONObject("reels").getJSONObject(userId).toString(), type);
        } catch (Exception e) {
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String error) {
        runOnUiThread(new HighMessageRunnable(this, error));
    }

    @Override
    public void onProgress(int status) {
        // Captures filteredStories just before progress is posted, so the runnable reads the list
        // in use at that moment.
        downloadList = filteredStories;
        runOnUiThread(new HighProgressRunnable(this, status));
    }
}
