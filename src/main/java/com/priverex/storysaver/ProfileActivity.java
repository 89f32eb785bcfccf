/*
 * Builds a profile screen whose text sizes and box sizes are scaled from prefs.screenWidth and
 * prefs.screenHeight against a 720 by 1280 reference. It then fills the counts, names and picture
 * from the cached user JSON. onCreate binds every view and applies the sizes before loadProfile
 * writes into those views. The picture loads through Glide with a ProfileImageListener attached,
 * and logout is confirmed in a dialog.
 */
package com.priverex.storysaver;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdManager;
import app.core.AppConfig;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

/**
 * Shows a user profile read from the JSON held in prefs.userInfo.
 */
public class ProfileActivity extends AppCompatActivity {
    /**
     * Supplies userInfo, the screen dimensions and the typeface.
     */
    AppConfig prefs = AppConfig.getInstance();
    Toolbar toolbar;
    FrameLayout adFrame;
    FrameLayout imageFrame;
    ImageView profileImage;
    TextView fullNameView;
    TextView usernameView;
    LinearLayout detailLayout;
    TextView postCountView;
    TextView postLabelView;
    TextView followersCountView;
    TextView followersLabelView;
    TextView followingCountView;
    TextView followingLabelView;
    ProgressBar progressBar;

    /**
     * Fills the views only when status is "ok"; any other status leaves them as inflated. A JSON
     * error is caught and printed, and fields set before it stay set. For example, if
     * hd_profile_pic_url_info is absent, the three counts show but the names and picture do not.
     */
    private void loadProfile() {
        try {
            JSONObject jObj = new JSONObject(prefs.userInfo);
            String status = jObj.getString("status");
            if (status.equals("ok")) {
                postCountView.setText(jObj.getJSONObject("user").getString("media_count"));
                followersCountView.setText(jObj.getJSONObject("user").getString("follower_count"));
                followingCountView.setText(jObj.getJSONObject("user").getString("following_count"));
                String profile = jObj.getJSONObject("user").getJSONObject("hd_profile_pic_url_info").getString("url");
                // The progress bar is shown before the load begins. The listener, which receives
                // this activity, is attached before into() starts the request.
                progressBar.setVisibility(View.VISIBLE);
                // asBitmap makes the request a BitmapRequestBuilder, so the listener is typed for
                // a Bitmap result.
                BitmapRequestBuilder<String, Bitmap> request = Glide.with(this).load(profile).asBitmap();
                request.listener(new ProfileImageListener(this));
                request.into(profileImage);
                fullNameView.setText(jObj.getJSONObject("user").getString("full_name"));
                // The username is shown with an "@" prefix.
                usernameView.setText("@" + jObj.getJSONObject("user").getString("username"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial check runs after the normal back handling.
        AdManager.getInstance().maybeShowInterstitial(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.profile);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("User Profile");
        AdManager.getInstance().maybeShowInterstitial(this, false);
        adFrame = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this, adFrame);
        imageFrame = findViewById(R.id.image_frame);
        profileImage = findViewById(R.id.image);
        fullNameView = findViewById(R.id.fullname);
        usernameView = findViewById(R.id.username);
        detailLayout = findViewById(R.id.detail_linear);
        postCountView = findViewById(R.id.post_value);
        postLabelView = findViewById(R.id.post_text);
        followersCountView = findViewById(R.id.followers_value);
        followersLabelView = findViewById(R.id.followers_text);
        followingCountView = findViewById(R.id.following_value);
        followingLabelView = findViewById(R.id.following_text);
        progressBar = findViewById(R.id.progressBar);

        // Pixel text sizes scale with screen width from a 720 reference using integer division. At
        // 1080 wide, the values get 45*1080/720 = 67 px and the labels 35*1080/720 = 52 px.
        fullNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * prefs.screenWidth / 720);
        usernameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28 * prefs.screenWidth / 720);
        postCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * prefs.screenWidth / 720);
        postLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * prefs.screenWidth / 720);
        followersCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * prefs.screenWidth / 720);
        followersLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * prefs.screenWidth / 720);
        followingCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45 * prefs.screenWidth / 720);
        followingLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35 * prefs.screenWidth / 720);

        fullNameView.setTypeface(prefs.typeface);
        usernameView.setTypeface(prefs.typeface);
        postCountView.setTypeface(prefs.typeface);
        postLabelView.setTypeface(prefs.typeface);
        followersCountView.setTypeface(prefs.typeface);
        followersLabelView.setTypeface(prefs.typeface);
        followingCountView.setTypeface(prefs.typeface);
        followingLabelView.setTypeface(prefs.typeface);
        // The picture frame is a square scaled from a 1280 reference height. At 1920 high it is
        // 400*1920/1280 = 600 px, with margins of 37 above and 7 below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400 * prefs.screenHeight / 1280, 400 * prefs.screenHeight / 1280);
        params.topMargin = 25 * prefs.screenHeight / 1280;
        params.bottomMargin = 5 * prefs.screenHeight / 1280;
        imageFrame.setLayoutParams(params);
        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        usernameParams.bottomMargin = 25 * prefs.screenHeight / 1280;
        usernameView.setLayoutParams(usernameParams);
        // The detail row height scales with screen height, while its side and bottom margins scale
        // with width.
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200 * prefs.screenHeight / 1280);
        detailParams.leftMargin = detailParams.rightMargin = 10 * prefs.screenWidth / 720;
        detailParams.bottomMargin = 10 * prefs.screenWidth / 720;
        detailLayout.setLayoutParams(detailParams);
        // Must follow setTitle, because the title view is found by matching its text.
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
        // The native ad is placed into the same adFrame that received the banner above.
        AdManager.getInstance().showNativeAd(this, adFrame, R.layout.native_progress);
        // Runs last, once every view it writes to is bound.
        loadProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);
        // Returns the superclass result after inflating, so the profile menu is added to whatever
        // the superclass provides.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case (android.R.id.home):
                // Routes home through onBackPressed so the interstitial check also runs.
                onBackPressed();
                break;
            // Logout happens only through LogoutListener after the user confirms.
            case (R.id.logout):
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle("Logout!");
                builder.setMessage("Are you sure you want to Logout?");
                builder.setPositiveButton("Yes", new LogoutListener(this));
                builder.setNegativeButton("NO", new ProfileNoopListener(this));
                builder.create().show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
