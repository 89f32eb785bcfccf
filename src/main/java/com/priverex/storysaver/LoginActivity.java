/*
 * Entry screen. It records screen size, typeface and banner ad size in AppConfig for later
 * screens, starts the ad SDKs, scales the login layout and asks for storage permissions. Both
 * login buttons open FaceActivity for a result with request code 7, differing only in the "WHAT"
 * extra, and an OK result calls loadStories(true). loadStories sends the reels tray request
 * through OkHttp. Its callback reports to onResponse or onFailure off the main thread, so both
 * hand their work to runOnUiThread. onConfigLoaded sets loaded and, if openDashboard is already
 * set, opens DashBoard with response and finishes.
 */
package com.priverex.storysaver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import app.ads.AdManager;
import app.ads.LoaderDialog;
import app.api.ReelsCallback;
import app.api.RequestInterceptor;
import app.core.App;
import app.core.AppConfig;
import app.download.AdConfigTask;
import app.download.InterstitialPreloadTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ReelsCallback.ReelsListener, AdConfigTask.AdConfigCallback
{
    /**
     * Both write and read storage are requested together; hasStoragePermissions needs every one of
     * them granted.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    LinearLayout instaButton;
    LinearLayout faceButton;
    ImageView instaIcon;
    ImageView faceIcon;
    TextView instaText;
    TextView orText;
    TextView faceText;
    boolean loaded = false;
    boolean openDashboard = false;
    LoaderDialog loginDialog;

    FrameLayout splashLayout;
    ImageView logo;
    ImageView logo1;
    TextView logoText;
    ProgressBar progressBar;
    String response;

    AppConfig config = AppConfig.getInstance();

    public static void requestStoragePermissions(Activity activity, String[] sPermission)
    {
        // Requests with code 0; onRequestPermissionsResult takes no action on the outcome.
        ActivityCompat.requestPermissions(activity, sPermission, 0);
    }

    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner width is in dp, pixels divided by density: 1080 / 2.625 = 411.43,
        // truncated to 411.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 7 matches both startActivityForResult calls in onClick. Other codes, and results
        // that are not OK, are ignored.
        if(requestCode == 7)
        {
            if(resultCode == RESULT_OK)
            {
                loadStories(true);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the splash covers the screen, back is ignored, so the user cannot leave during the
        // preload.
        if(splashLayout.getVisibility() == View.VISIBLE)
            return;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        if(v == instaButton)
        {
            if(config.isNetworkAvailable(this))
            {
                // The two buttons differ only in the "WHAT" value and in the listener class given
                // to the offline dialog's OK button.
                Intent intent = new Intent(getApplicationContext(), FaceActivity.class);
                intent.putExtra("WHAT", false);
                startActivityForResult(intent, 7);
            }
            else
            {
                // The dialog cannot be cancelled, so it can only be closed through its OK button.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("No Internet");
                builder.setMessage("It looks like your internet connection is off. Please turn it on and try again");
                builder.setPositiveButton("OK", new LoginBackListener(this));
                builder.create().show();
            }
        }
        if(v == faceButton)
        {
            if(config.isNetworkAvailable(this))
            {
                Intent intent = new Intent(getApplicationContext(), FaceActivity.class);
                intent.putExtra("WHAT", true);
                startActivityForResult(intent, 7);
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("No Internet");
                builder.setMessage("It looks like your internet connection is off. Please turn it on and try again");
                builder.setPositiveButton("OK", new LoginCancelListener(this));
                builder.create().show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login);

        // A failure while starting the SDK is printed and skipped, so the rest of onCreate still
        // runs.
        try {
            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableAutoInterstitial();
            StartAppAd.disableSplash();
        } catch (Exception e){
            e.printStackTrace();
        }

        // These shared values are filled here before any other screen reads them. The later
        // screens divide by screenWidth and screenHeight, so they rely on this activity having run
        // first.
        DisplayMetrics displayM = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayM);
        config.screenHeight = displayM.heightPixels;
        config.screenWidth = displayM.widthPixels;
        config.typeface = Typeface.createFromAsset(getAssets(), "Bariol_Bold.otf");
        loginDialog = new LoaderDialog(this);

        // adSize is stored before loadAllAds is called.
        config.adSize = getAdSize();
        AdManager.getInstance().loadAllAds(this);

        instaButton = findViewById(R.id.insta_btn);
        instaIcon = findViewById(R.id.insta_icon);
        instaText = findViewById(R.id.insta_text);
        orText = findViewById(R.id.or);
        faceButton = findViewById(R.id.face_btn);
        faceIcon = findViewById(R.id.face_icon);
        faceText = findViewById(R.id.face_text);
        logo1 = findViewById(R.id.logo1);
        splashLayout = findViewById(R.id.splash);
        logo = findViewById(R.id.logo);
        logoText = findViewById(R.id.logo_text);
        progressBar = findViewById(R.id.progress);

        instaText.setTypeface(config.typeface);
        orText.setTypeface(config.typeface);
        faceText.setTypeface(config.typeface);
        logoText.setTypeface(config.typeface);
        // Sizes are scaled from a 720x1280 reference layout
        instaText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*35/720));
        orText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*45/720));
        faceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*35/720));
        logoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (config.screenWidth*50/720));

        // For a 1080-pixel-wide screen the button is 556*1080/720 = 834 px wide and 111*834/556 =
        // 166 px tall, keeping the 556:111 ratio. The icon is 88 px wide and 60*88/59 = 89 px
        // tall.
        int buttonWidth = 556*config.screenWidth/720;
        int buttonHeight = 111*buttonWidth/556;
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        instaButton.setLayoutParams(buttonParams);
        faceButton.setLayoutParams(buttonParams);
        int iconSize  = 59*config.screenWidth/720;
        int iconHeight = 60*iconSize/59;
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconHeight);
        iconParams.rightMargin = 30*config.screenWidth/720;
        instaIcon.setLayoutParams(iconParams);
        faceIcon.setLayoutParams(iconParams);
        LinearLayout.LayoutParams orParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        orParams.topMargin = 30*config.screenHeight/1280;
        orParams.bottomMargin = 30*config.screenHeight/1280;
        orText.setLayoutParams(orParams);
        // The splash logo is square, 250/720 of the screen width: 375 px on a 1080-pixel-wide
        // screen.
        int splashSize = 250*config.screenWidth/720;
        LinearLayout.LayoutParams slogoParams = new LinearLayout.LayoutParams(splashSize, splashSize);
        slogoParams.topMargin = 350*config.screenHeight/1280;
        slogoParams.bottomMargin = 15*config.screenHeight/1280;
        logo.setLayoutParams(slogoParams);
        int logo1Size = 250*config.screenWidth/720;
        LinearLayout.LayoutParams slogo1Params = new LinearLayout.LayoutParams(logo1Size, logo1Size);
        slogo1Params.bottomMargin = 150*config.screenHeight/1280;
        logo1.setLayoutParams(slogo1Params);
        int pSize = 140*config.screenWidth/720;
        // The progress bar sits at the bottom centre of the frame, lifted by a margin scaled from
        // the screen height.
        FrameLayout.LayoutParams progParams = new FrameLayout.LayoutParams(pSize, pSize, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        progParams.bottomMargin = 70*config.screenHeight/1280;
        progressBar.setLayoutParams(progParams);


        instaButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);

        // With a network, ad config is always fetched. The feed is preloaded behind the splash
        // only when App.isLoggedIn() is true; otherwise the login buttons show straight away.
        if (config.isNetworkAvailable(this)) {
            // The ad configuration result arrives in onConfigLoaded.
            new AdConfigTask(this, this).execute();
            if(App.isLoggedIn())
            {
                loadStories(false);
                splashLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                splashLayout.setVisibility(View.GONE);
            }
        } else {
            // Offline, no ad configuration is requested, so onConfigLoaded is never reached from
            // here and loaded stays false. The dialog's OK button goes to LoginExitListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("No Internet");
            builder.setMessage("It looks like your internet connection is off. Please turn it on and try again");
            builder.setPositiveButton("OK", new LoginExitListener(this));
            builder.create().show();
        }

        // Checked on every creation; the request is made whenever any permission in the list is
        // missing.
        if (!hasStoragePermissions(this, storagePermissions))
        {
            requestStoragePermissions(this, storagePermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {}
    }

    public static boolean hasStoragePermissions(Activity activity, String[] sPermission)
    {
        for (String sPermission1 : sPermission)
        {
            // Compares against PERMISSION_GRANTED and stops at the first permission not
            // granted. An empty array returns true.
            if (ContextCompat.checkSelfPermission(activity, sPermission1) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    // Requests the story tray feed; the result arrives through ReelsListener
    void loadStories(boolean info)
    {
        // Only the call made after FaceActivity returns shows the dialog; the splash path passes
        // false because the splash already covers the screen.
        if(info)
            loginDialog.show();
        // A fresh client with RequestInterceptor is built for each call.
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        RequestInterceptor interceptor = new RequestInterceptor(this);
        httpClientBuilder.addInterceptor(interceptor);
        OkHttpClient httpClient = httpClientBuilder.build();
        Request.Builder req = new Request.Builder();
        // The endpoint is apiBaseUrl + "feed/reels_tray", sent with fixed headers and the
        // configured user agent.
        req.url(config.apiBaseUrl + "feed/reels_tray");
        req.header("User-Agent", config.userAgent);
        req.header("Connection", "close");
        req.header("language", "en");
        req.header("Accept", "*/*");
        req.header("X-IG-Capabilities", "3QI=");
        req.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The call is asynchronous. ReelsCallback receives this activity as its listener, along
        // with the code 2.
        httpClient.newCall(req.build()).enqueue(new ReelsCallback(this, 2));
    }

    // A feed that got no answer leaves the splash and dialog for the login buttons, with the reason
    @Override
    public void onFailure(String message) {
        runOnUiThread(() -> {
            loginDialog.hide();
            splashLayout.setVisibility(View.GONE);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public void onResponse(String response, int what)
    {
        // The response text and code are handed to LoginResultRunnable, which runs on the UI
        // thread.
        runOnUiThread(new LoginResultRunnable(this, what, response));
    }

    @Override
    public void onConfigLoaded(boolean result) {
        // Interstitial preloading over config.videoItems starts whatever the result is.
        new InterstitialPreloadTask(this, config.videoItems).execute();
        if(result)
        {
            // These ad loads run only when the configuration loaded successfully.
            AdManager.getInstance().loadAdmobInterstitial(this);
            AdManager.getInstance().loadNativeAd(this);
        }
        // Marks the configuration step finished before checking openDashboard.
        loaded = true;
        if(openDashboard)
        {
            loginDialog.hide();
            Intent intent = new Intent(LoginActivity.this, DashBoard.class);
            // The extra key is spelled "RESPONCE", and DashBoard must read it under that same
            // spelling.
            intent.putExtra("RESPONCE", response);
            startActivity(intent);
            // Finishing removes this screen, so back from the dashboard does not return here.
            finish();
        }
    }
}
