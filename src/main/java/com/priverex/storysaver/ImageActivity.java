/*
 * Shows the entries of config.selectedPaths full screen in a swipeable pager, starting at the
 * position given by the "INDEX" extra. Two bottom buttons send the current file either to the
 * Instagram app or to a general share chooser. Both buttons find the file by taking the last path
 * segment of the entry at index and looking it up under config.folderName on external storage, so
 * they act on a stored copy and not on the original entry. The bottom bar, icons and text are
 * sized from the screen metrics kept in AppConfig.
 */
package com.priverex.storysaver;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import app.ads.AdManager;
import app.core.AppConfig;
import app.media.FullscreenPagerAdapter;

public class ImageActivity extends AppCompatActivity implements View.OnClickListener
{
    ViewPager viewPager;
    FrameLayout adFrame;

    LinearLayout bottomLayout;
    LinearLayout setLayout, shareLayout;
    ImageView setIcon, shareIcon;
    TextView setText,shareText;
    Toolbar toolbar;

    AppConfig config = AppConfig.getInstance();
    /**
     * Position in config.selectedPaths that both buttons read. It is set from the "INDEX" extra in
     * onCreate, so a value out of range for the list throws there.
     */
    int index = 0;

    /**
     * Returns the folder path joined with fileName, creating the folder first if it is missing.
     * The result of mkdirs is not checked, so the path is returned even if creation fails. With
     * folderName "F" and "a.jpg" the result is <external storage>/F/a.jpg.
     */
    private String buildFilePath(String fileName)
    {
        File sdCard = new File(Environment.getExternalStorageDirectory(), config.folderName);
        if (!sdCard.exists())
            sdCard.mkdirs();
        return sdCard.getPath()+File.separator+fileName;
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen first, then calls config.nextImage() and asks AdManager for an
        // interstitial with true; onCreate makes the same call with false.
        super.onBackPressed();
        config.nextImage();
        AdManager.getInstance().maybeShowInterstitial(this, true);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two layouts that onCreate registers for
        // clicks.
        if(v == setLayout)
        {
            String url = config.selectedPaths.get(index);
            // Keeps only the text after the last '/': "/a/b/c.mp4" gives "c.mp4". With no '/',
            // lastIndexOf is -1 and the whole string is kept.
            String fileName = url.substring(url.lastIndexOf("/")+1);
            try
            {
                final Uri uri = Uri.fromFile(new File(buildFilePath(fileName)));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Limiting the intent to this package makes startActivity throw when that app is
                // absent, and the catch turns this into the toast.
                intent.setPackage("com.instagram.android");
                // Only a path ending in "jpg" is sent as an image; any other ending, such as
                // "mp4", is typed as video.
                if(buildFilePath(fileName).endsWith("jpg"))
                    intent.setType("image/*");
                else
                    intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(ImageActivity.this,"Instagram not installed",Toast.LENGTH_SHORT).show();
            }
        }
        else if(v == shareLayout)
        {
            String url = config.selectedPaths.get(index);
            String fileName = url.substring(url.lastIndexOf("/")+1);
            final Uri uri = Uri.fromFile(new File(buildFilePath(fileName)));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if(buildFilePath(fileName).endsWith("jpg"))
                intent.setType("image/text");
            else
                intent.setType("video/text");
            // The share also carries a store link built from this app's package name.
            intent.putExtra(Intent.EXTRA_TEXT,
                    "http://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM,uri);
            startActivity(Intent.createChooser(intent, "Share by..."));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AdManager.getInstance().maybeShowInterstitial(this, false);

        viewPager = findViewById(R.id.viewpager);

        // getExtras() is used without a null check, so callers must supply "INDEX". The title is
        // then set from the starting entry's file name.
        index = getIntent().getExtras().getInt("INDEX");
        String currentUrl = config.selectedPaths.get(index);
        String currentName = currentUrl.substring(currentUrl.lastIndexOf("/")+1);
        getSupportActionBar().setTitle(currentName+"");
        // The adapter is built over the same list, so pager positions line up with selectedPaths
        // indices.
        FullscreenPagerAdapter adapter = new FullscreenPagerAdapter(this, config.selectedPaths);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new ImagePageListener(this));

        bottomLayout = findViewById(R.id.bottom_linear);
        setLayout = findViewById(R.id.set_linear);
        setIcon = findViewById(R.id.set_icon);
        setText = findViewById(R.id.set_text);
        shareLayout = findViewById(R.id.share_linear);
        shareIcon = findViewById(R.id.share_icon);
        shareText = findViewById(R.id.share_text);

        adFrame = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this, adFrame);

        // Sizes are scaled from a 720x1280 reference layout
        setText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*27/720));
        shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*27/720));

        setLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        setText.setTypeface(config.typeface);
        shareText.setTypeface(config.typeface);
        // Sizes come from a 1280-pixel reference height. On a 1920-pixel screen the bar is
        // 130*1920/1280 = 195 px, the icons 60*1920/1280 = 90 px and the margins 5*1920/1280 = 7
        // px. Multiplying before dividing keeps integer division from losing the scale.
        int buttonHeight = 130*config.screenHeight/1280;
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        bottomLayout.setLayoutParams(bottomParams);
        int iconSize = 60*config.screenHeight/1280;
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        setIcon.setLayoutParams(iconParams);
        shareIcon.setLayoutParams(iconParams);
        FrameLayout.LayoutParams vvParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        int vMargin = 5*config.screenHeight/1280;
        vvParams.topMargin = vMargin;
        vvParams.bottomMargin = vMargin;
        viewPager.setLayoutParams(vvParams);

        // Apply the custom typeface to the toolbar's title view
        int i = 0;
        while (i < toolbar.getChildCount()){
            View v = toolbar.getChildAt(i);
            if(v instanceof TextView){
                TextView t = (TextView) v;
                // Finds the title view by matching its text against getTitle(), stopping at the
                // first match. This depends on setTitle having run earlier in onCreate.
                if(t.getText().equals(toolbar.getTitle())){
                    t.setTypeface(config.typeface);
                    break;
                }
            }
            i++;
        }

        // nextImage is called again here, once per creation of the screen.
        config.nextImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow is routed through onBackPressed, so it gets the same nextImage
        // call and interstitial request.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, handing config.showImage this activity and the banner_ad view.
        config.showImage(this, findViewById(R.id.banner_ad));
    }
}
