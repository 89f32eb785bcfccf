/*
 * Shows one item, either an image loaded by Glide into a zoomable view when the "TYPE" extra is
 * "1", or a video streamed from "VURL" otherwise. Save, Instagram and share buttons each look
 * first for a stored copy named config.currentTitle + "_" + fileName under config.folderName. If
 * the copy exists, the button acts at once. If not, the button records its step in action, shows
 * the progress dialog and starts a FileDownloadTask. The task reports through onProgress and
 * onComplete, and onComplete uses action to decide what to do with the returned path. So action
 * must be set before execute(), and the last button pressed decides the outcome.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.File;

import app.ads.AdManager;
import app.ads.ProgressDialog;
import app.core.AppConfig;
import app.download.FileDownloadTask;
import com.bumptech.glide.Glide;
import app.widget.TouchImageView;

public class ImageGallery extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener
        ,MediaPlayer.OnPreparedListener, FileDownloadTask.DownloadCallback
{
    FrameLayout adFrame;

    LinearLayout bottomLayout;
    LinearLayout setLayout, shareLayout, saveLayout;
    ImageView setIcon, shareIcon, saveIcon;
    TextView setText,shareText, saveText;
    Toolbar toolbar;

    AppConfig config = AppConfig.getInstance();
    /**
     * Starts as ".jpg" and is replaced in onCreate according to TYPE.
     */
    String extension = ".jpg";

    TouchImageView photoView;

    VideoView videoView;
    String url;
    String fileName;
    String type;
    ProgressBar progressBar;
    ProgressDialog loadingDialog;

    // 1 = save, 2 = post to Instagram, 3 = share
    int action = 0;

    /**
     * Returns the stored path for fileName inside config.folderName, creating the folder if it is
     * missing; the mkdirs result is not checked.
     */
    private String buildFilePath(String fileName)
    {
        File sdCard = new File(Environment.getExternalStorageDirectory(), config.folderName);
        if (!sdCard.exists())
            sdCard.mkdirs();
        return sdCard.getPath()+File.separator+fileName;
    }

    /**
     * Builds the same path as buildFilePath, including creating the folder, and returns whether a
     * file exists there.
     */
    private boolean fileExists(String fileName)
    {
        File sdCard = new File(Environment.getExternalStorageDirectory(), config.folderName);
        if (!sdCard.exists())
            sdCard.mkdirs();
        String filePath = sdCard.getPath()+File.separator+fileName;
        File file = new File(filePath);
        boolean exists = file.exists();
        if(exists)
            return true;
        return false;
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name. When the id is not found (0),
     * it returns 1 instead of 0.
     */
    private int getStatusBarHeight()
    {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }else{
            return 1;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is requested with true on leaving; onCreate requests it with false.
        AdManager.getInstance().maybeShowInterstitial(this, true);
    }

    @Override
    public void onClick(View v) {
        if(v == saveLayout)
        {
            // Checks for the prefixed name: with title "t" and fileName "x.jpg" it looks for
            // "t_x.jpg". A match only shows the saved path and returns without downloading.
            if(fileExists(config.currentTitle+"_"+fileName))
            {
                Toast.makeText(this, "Saved at: "+buildFilePath(config.currentTitle+"_"+fileName), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is opened and reset to 0 percent only when it is not already showing, so
            // a second tap does not reset a dialog that is already open.
            if (loadingDialog != null && !loadingDialog.isShowing())
            {
                loadingDialog.show();
                loadingDialog.setPercentage(0);
                loadingDialog.setCompressingText("Downloading...");
            }
            // action is set before the task starts so that onComplete knows which step to finish.
            action = 1;
            // This activity is passed as both the context and the DownloadCallback that receives
            // progress and completion.
            FileDownloadTask task = new FileDownloadTask(this, url, fileName, this);
            task.execute();
        }
        else if(v == setLayout)
        {
            if(fileExists(config.currentTitle+"_"+fileName))
            {
                try
                {
                    final Uri uri = Uri.fromFile(new File(buildFilePath(config.currentTitle+"_"+fileName)));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // Limiting the intent to this package makes startActivity throw when that app
                    // is missing; the catch shows a toast instead.
                    intent.setPackage("com.instagram.android");
                    if(buildFilePath(config.currentTitle+"_"+fileName).endsWith("jpg"))
                        intent.setType("image/*");
                    else
                        intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(ImageGallery.this,"Instagram not installed",Toast.LENGTH_SHORT).show();
                }
                // Returning here keeps an existing copy from triggering a second download.
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShowing())
            {
                loadingDialog.show();
                loadingDialog.setPercentage(0);
                loadingDialog.setCompressingText("Please Wait...");
            }
            action = 2;
            FileDownloadTask task = new FileDownloadTask(this, url, fileName, this);
            task.execute();
        }
        else if(v == shareLayout)
        {
            if(fileExists(config.currentTitle+"_"+fileName))
            {
                final Uri uri = Uri.fromFile(new File(buildFilePath(config.currentTitle+"_"+fileName)));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // A name ending in "jpg" is typed as an image; anything else, such as ".mp4", is
                // typed as video.
                if(buildFilePath(config.currentTitle+"_"+fileName).endsWith("jpg"))
                    intent.setType("image/text");
                else
                    intent.setType("video/text");
                // Besides the file, the share carries a store link built from this app's package
                // name.
                intent.putExtra(Intent.EXTRA_TEXT,
                        "http://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM,uri);
                startActivity(Intent.createChooser(intent, "Share by..."));
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShowing())
            {
                loadingDialog.show();
                loadingDialog.setPercentage(0);
                loadingDialog.setCompressingText("Sharing...");
            }
            action = 3;
            FileDownloadTask task = new FileDownloadTask(this, url, fileName, this);
            task.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_save);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        AdManager.getInstance().maybeShowInterstitial(this, false);

        photoView = findViewById(R.id.touch);

        bottomLayout = findViewById(R.id.bottom_linear);
        saveLayout = findViewById(R.id.save_linear);
        saveIcon = findViewById(R.id.save_icon);
        saveText = findViewById(R.id.save_text);
        setLayout = findViewById(R.id.set_linear);
        setIcon = findViewById(R.id.set_icon);
        setText = findViewById(R.id.set_text);
        shareLayout = findViewById(R.id.share_linear);
        shareIcon = findViewById(R.id.share_icon);
        shareText = findViewById(R.id.share_text);

        adFrame = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this, adFrame);

        videoView = findViewById(R.id.videoview);
        progressBar = findViewById(R.id.progress);

        // Sizes are scaled from a 720x1280 reference layout
        saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*27/720));
        setText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*27/720));
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*27/720));

        saveText.setTypeface(config.typeface);
        setText.setTypeface(config.typeface);
        shareText.setTypeface(config.typeface);

        // The dialog is created before the buttons get their listeners below, so the null checks
        // in onClick pass on any tap.
        loadingDialog = new ProgressDialog(this);

        // On a 1920-pixel-tall screen the bar is 130*1920/1280 = 195 px, the icons 90 px and the
        // vertical margins 7 px.
        int buttonHeight = 130*config.screenHeight/1280;
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        bottomLayout.setLayoutParams(bottomParams);
        int iconSize = 60*config.screenHeight/1280;
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        saveIcon.setLayoutParams(iconParams);
        setIcon.setLayoutParams(iconParams);
        shareIcon.setLayoutParams(iconParams);
        FrameLayout.LayoutParams vvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int vMargin = 5*config.screenHeight/1280;
        vvParams.topMargin = vMargin;
        vvParams.bottomMargin = vMargin;
        videoView.setLayoutParams(vvParams);

        // The same params object is applied to both views; each branch below makes only one of
        // them visible.
        photoView.setLayoutParams(vvParams);

        // A missing "TYPE" extra throws here. The value "1", in any letter case, means image; any
        // other value means video.
        type = getIntent().getExtras().getString("TYPE");
        if (type.equalsIgnoreCase("1"))
        {
            url = getIntent().getExtras().getString("URL");
            photoView.setVisibility(View.VISIBLE);
            extension = ".jpg";
            // The image is loaded as a bitmap straight into the zoomable view. Its file name gets
            // ".jpg", so later endsWith("jpg") checks treat it as an image.
            Glide.with(this).load(url).asBitmap().into(photoView);
            fileName = config.getImageName(url)+extension;
        }
        else
        {
            // For video, the bar is rebuilt with a top margin equal to the status bar height. For
            // example, a 72 px status bar on a 1920 px screen gives a 195 px bar pushed down by
            // 72.
            int buttonHeightT = 130*config.screenHeight/1280;
            LinearLayout.LayoutParams bottomParamsT = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeightT);
            int statusBarHeight = getStatusBarHeight();
            bottomParamsT.topMargin = statusBarHeight;
            bottomLayout.setLayoutParams(bottomParamsT);
            url = getIntent().getExtras().getString("VURL");
            videoView.setVisibility(View.VISIBLE);
            extension = ".mp4";
            // The ".mp4" name makes every endsWith("jpg") check false, so video types are used.
            fileName = config.getVideoName(url)+extension;
            playVideo();
        }

        // Only the presence of "SAVED" matters, not its value; when present, the save button is
        // hidden.
        if(getIntent().hasExtra("SAVED"))
        {
            saveLayout.setVisibility(View.GONE);
        }

        saveLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void playVideo()
    {
        // The spinner stays visible until onPrepared hides it.
        progressBar.setVisibility(View.VISIBLE);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // The controller is anchored to the VideoView and drives it for play, pause and seek.
        mediaController.setMediaPlayer(videoView);
        Uri video = Uri.parse(url);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.start();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
    }

    /**
     * Does nothing, so the video simply stops at the end.
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(int pro) {
        // Passes the task's progress value straight to the dialog.
        loadingDialog.setPercentage(pro);
    }

    /**
     * The dialog is dismissed first in every case. A failed download (null path) only says so;
     * with action still 0, nothing else happens.
     */
    @Override
    public void onComplete(String path)
    {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(path == null)
        {
            Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // For save, the task has already written the file, so only the returned path is shown.
        if(action == 1)
        {
            Toast.makeText(this, "Saved at: "+path, Toast.LENGTH_SHORT).show();
        }
        else if(action == 2)
        {
            try
            {
                // Uses the path the task returned, not a rebuilt one, so the Instagram send
                // targets exactly what was written.
                final Uri uri = Uri.fromFile(new File(path));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.instagram.android");
                if(path.endsWith("jpg"))
                    intent.setType("image/*");
                else
                    intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ImageGallery.this,"Instagram not installed",Toast.LENGTH_SHORT).show();
            }
        }
        else if(action == 3)
        {
            // Share after a download builds the same chooser intent as the stored-copy branch in
            // onClick, using the returned path.
            final Uri uri = Uri.fromFile(new File(path));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if(path.endsWith("jpg"))
                intent.setType("image/text");
            else
                intent.setType("video/text");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "http://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(intent, "Share by..."));
        }
    }
}
