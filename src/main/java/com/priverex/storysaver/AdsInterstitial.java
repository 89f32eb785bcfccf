/*
 * Full-screen activity that shows an image chosen by the shared AppConfig under a close button,
 * and finishes when that button is tapped. On creation it keeps the screen on, calls nextVideo on
 * AppConfig, scales the close button to the screen width, and lets AppConfig fill the image view.
 */
package com.priverex.storysaver;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppConfig;

public class AdsInterstitial extends AppCompatActivity implements View.OnClickListener{
    ImageView imageView,closeButton;
    AppConfig appConfig = AppConfig.getInstance();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ads_interstitial);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        appConfig.nextVideo();
        imageView = findViewById(R.id.img);
        closeButton = findViewById(R.id.close);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        // The button side is 60 px per 720 px of screen width. Multiplying before dividing keeps
        // integer math from truncating 60/720 to zero: a 1080 px screen gives 60*1080/720 = 90.
        layoutParams.width = layoutParams.height = 60*appConfig.screenWidth/720;
        appConfig.showImage(this,imageView);
        closeButton.setOnClickListener(this);
    }
}
