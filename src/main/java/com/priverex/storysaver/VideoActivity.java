/*
 * Plays the local video files listed in AppConfig.selectedPaths. It starts at the INDEX extra and
 * moves to the next file on each completion, wrapping to the first after the last. The toolbar
 * title follows the current file name. Two bottom buttons pause playback and send the same-named
 * file from the app's external storage folder, one to the Instagram app package and one through a
 * share chooser with the store listing as text.
 */
package com.priverex.storysaver;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdManager;
import app.core.AppConfig;

import java.io.File;

public class VideoActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener
{
    /**
     * Shared settings singleton that supplies selectedPaths, folderName, screen size and the
     * typeface.
     */
    AppConfig appConfig = AppConfig.getInstance();
    VideoView videoView;
    LinearLayout bottomLayout;
    LinearLayout setLayout;
    LinearLayout shareLayout;
    TextView setText;
    TextView shareText;
    ImageView setIcon;
    ImageView shareIcon;
    Toolbar toolbar;
    FrameLayout adContainer;
    /**
     * Position of the current file in selectedPaths; every method here reads it as an index into
     * that list.
     */
    int index;
    private View.OnClickListener prevListener = new PreviousVideoListener(this);
    private View.OnClickListener nextListener = new NextVideoListener(this);
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance().maybeShowInterstitial(this,true);
    }

    /**
     * Builds <external storage>/<folderName>/<name> and creates the folder when it is absent; the
     * result of mkdirs is ignored. For folderName "X" and "a.mp4" this gives ".../X/a.mp4".
     */
    private String getSavePath(String fullName) {
        File dir = new File(Environment.getExternalStorageDirectory(), appConfig.folderName);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir.getPath() + File.separator + fullName;
    }

    private int getStatusBarHeight() {
        // Falls back to 1 px when the system has no status_bar_height dimen, since the lookup then
        // returns 0.
        int result = 1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void playVideo() {
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        controller.setMediaPlayer(videoView);
        // Plays straight from the path in selectedPaths, while the share buttons use the copy
        // under getSavePath.
        Uri videoUri = Uri.fromFile(new File(appConfig.selectedPaths.get(index)));

        videoView.setMediaController(controller);
        videoView.setVideoURI(videoUri);
        videoView.start();
        // Registers this activity so onCompletion advances through the list.
        videoView.setOnCompletionListener(this);

        // MediaController takes the next listener first and the previous listener second.
        controller.setPrevNextListeners(nextListener, prevListener);
    }

    @Override
    public void onClick(View v) {
        // The file name is taken after the last '/', so "/a/b/clip.mp4" becomes "clip.mp4", and
        // the saved copy under the app folder is sent rather than the played path.
        if (v == setLayout) {

            try{
                videoView.pause();
            }catch(Exception e){
                e.printStackTrace();
            }
            String fullPath = appConfig.selectedPaths.get(index);
            String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            try {
                Uri imageUri = Uri.fromFile(new File(getSavePath(name)));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setPackage("com.instagram.android");
                // Only names ending in "jpg" are sent as images; everything else is sent as video.
                if (getSavePath(name).endsWith("jpg")) {
                    shareIntent.setType("image/*");
                } else {
                    shareIntent.setType("video/*");
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(shareIntent);
            } catch(Exception e) {
                e.printStackTrace();
                Toast.makeText(VideoActivity.this, "Instagram not installed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == shareLayout) {

            try{
                videoView.pause();
            }catch(Exception e){
                e.printStackTrace();
            }
            String fullPath = appConfig.selectedPaths.get(index);
            String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            // Unlike the branch above, this one has no try, so an exception while starting the
            // chooser is not caught.
            Uri imageUri = Uri.fromFile(new File(getSavePath(name)));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            if (getSavePath(name).endsWith("jpg")) {
                shareIntent.setType("image/text");
            } else {
                shareIntent.setType("video/text");
            }
            // The text extra is a store listing link built from this app's package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share by..."));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After the last file playback wraps to index 0; with three files, index 2 goes to 0 and
        // index 0 goes to 1. The controller is not rebuilt, so only the source, the title and
        // playback start change.
        if (index == appConfig.selectedPaths.size() - 1) {
            index = 0;
            String fullPath = appConfig.selectedPaths.get(index);
            String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            getSupportActionBar().setTitle(""+name);
            Uri videoUri = Uri.fromFile(new File(appConfig.selectedPaths.get(index)));
            videoView.setVideoURI(videoUri);
            videoView.start();
        } else {
            index++;
            String fullPath = appConfig.selectedPaths.get(index);
            String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
            getSupportActionBar().setTitle(""+name);
            Uri videoUri = Uri.fromFile(new File(appConfig.selectedPaths.get(index)));
            videoView.setVideoURI(videoUri);
            videoView.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.view);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdManager.getInstance().maybeShowInterstitial(this,false);

        adContainer = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this,adContainer);
        videoView = findViewById(R.id.videoview);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry INDEX, and selectedPaths must already hold an entry at
        // that index.
        index = extras.getInt("INDEX");
        String fullPath = appConfig.selectedPaths.get(index);
        String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
        getSupportActionBar().setTitle(""+name);

        bottomLayout = findViewById(R.id.bottom_linear);
        setLayout = findViewById(R.id.set_linear);
        setIcon = findViewById(R.id.set_icon);
        setText = findViewById(R.id.set_text);
        shareLayout = findViewById(R.id.share_linear);
        shareIcon = findViewById(R.id.share_icon);
        shareText = findViewById(R.id.share_text);

        // Text size scales from a 720-wide reference; a width of 1080 gives 1080 * 27 / 720 = 40
        // px after integer division.
        setText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 27 / 720);
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, appConfig.screenWidth * 27 / 720);

        setLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        setText.setTypeface(appConfig.typeface);
        shareText.setTypeface(appConfig.typeface);

        // Bar height scales from a 1280-high reference; a screen height of 1920 gives 195 px, and
        // the status bar height is used as its top margin.
        int height = (appConfig.screenHeight * 130) / 1280;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        params.topMargin = getStatusBarHeight();
        bottomLayout.setLayoutParams(params);

        // With a screen height of 1920 the icons are 90 px square, and both icons share one params
        // object.
        int iconSize = (appConfig.screenHeight * 60) / 1280;

        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(iconSize, iconSize);
        setIcon.setLayoutParams(iparams);
        shareIcon.setLayoutParams(iparams);

        FrameLayout.LayoutParams vparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // With a screen height of 1920 the margins are 1920 * 5 / 1280 = 7 px after integer
        // division.
        vparams.topMargin = vparams.bottomMargin = (appConfig.screenHeight * 5) / 1280;
        videoView.setLayoutParams(vparams);

        // Finds the toolbar's title TextView by matching its text to the file-name title set
        // above, and gives the first match the typeface.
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

        // Playback starts last, once the video view and its layout params are in place.
        playVideo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home goes through onBackPressed so the exit interstitial check runs.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
