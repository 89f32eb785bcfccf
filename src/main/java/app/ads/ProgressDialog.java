/*
 * Shows a non-cancelable progress dialog with percentage and status text, a spinner and an ad
 * area, all sized from AppConfig's screen size against a 720x1280 reference. Views are looked up
 * in onCreate, which runs when the dialog is first shown or created. setPercentage, setStatusText
 * and setCompressingText must not be called before that, or their fields are still null. The ad
 * area shows the cached native ad when adsEnabled is set, and a sidecar image otherwise.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priverex.storysaver.R;

import app.core.AppConfig;

public class ProgressDialog extends Dialog {
    FrameLayout adFrame;
    TextView compressingText;
    Context context;
    LinearLayout contentLayout;
    TextView imageText;
    ProgressBar progressBar;
    AppConfig settings = AppConfig.getInstance();
    TextView percentageText;

    public ProgressDialog(Context context) {
        super(context, R.style.DIalogtheme);
        this.context = context;
    }

    /**
     * Sets the number text and shows imageText. setStatusText writes the same text view but hides
     * imageText, so the two calls switch that label on and off.
     */
    public void setPercentage(int percentage) {
        this.percentageText.setText("" + percentage);
        this.imageText.setVisibility(View.VISIBLE);
    }

    public void setCompressingText(String text) {
        this.compressingText.setText("" + text);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress);
        setCancelable(false);
        this.contentLayout = findViewById(R.id.main_linear);
        this.progressBar = findViewById(R.id.progressBar);
        this.percentageText = findViewById(R.id.percentage_text);
        this.compressingText = findViewById(R.id.compressing_text);
        this.adFrame = findViewById(R.id.adbar);
        this.imageText = findViewById(R.id.image_text);
        // At width 1080 the two main texts are 1080*35/720 = 52 px (52.5 truncated) and imageText
        // is 1080*25/720 = 37 px.
        this.percentageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.settings.screenWidth * 35) / 720);
        this.compressingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.settings.screenWidth * 35) / 720);
        this.imageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (this.settings.screenWidth * 25) / 720);
        this.percentageText.setTypeface(this.settings.typeface);
        this.compressingText.setTypeface(this.settings.typeface);
        this.imageText.setTypeface(this.settings.typeface);
        // The content width is the screen width minus 80/720 of it, with 40/720 margins on each
        // side. At width 1080 that is 1080 - 120 = 960 px wide with 60 px margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.settings.screenWidth - ((this.settings.screenWidth * 80) / 720), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = (this.settings.screenWidth * 40) / 720;
        layoutParams.rightMargin = (this.settings.screenWidth * 40) / 720;
        this.contentLayout.setLayoutParams(layoutParams);
        // The square spinner is 292/720 of the width, 438 px at width 1080. Its margins scale from
        // height: 10 px on top and 18 px below at height 1920.
        int progress = (this.settings.screenWidth * 292) / 720;
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(progress, progress);
        layoutParams2.gravity = Gravity.CENTER;
        layoutParams2.topMargin = (this.settings.screenHeight * 7) / 1280;
        layoutParams2.bottomMargin = (this.settings.screenHeight * 12) / 1280;
        this.progressBar.setLayoutParams(layoutParams2);
        // The native path returns early, so the fixed frame size below only applies when ads are
        // off. The padding here is width-based: 45 px at the sides and 30 px top and bottom at
        // width 1080. showNativeAd still falls back to a sidecar if no ad is cached.
        if (this.settings.adsEnabled) {
            this.adFrame.setPadding((this.settings.screenWidth * 30) / 720, (this.settings.screenWidth * 20) / 720, (this.settings.screenWidth * 30) / 720, (this.settings.screenWidth * 20) / 720);
            AdManager.getInstance().showNativeAd(this.context, this.adFrame, R.layout.native_progress);
            return;
        }
        // Without a native ad the frame becomes a 720:500 box at the content width: 960 x 666 px
        // at width 1080 (960*500/720 = 666.67, truncated).
        int adWidth = this.settings.screenWidth - ((this.settings.screenWidth * 80) / 720);
        int adHeight = (adWidth * 500) / 720;
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(adWidth, adHeight);
        this.adFrame.setLayoutParams(layoutParams3);
        ImageView imageView = new ImageView(this.context);
        this.adFrame.addView(imageView);
        this.settings.nextSidecar();
        this.settings.showSidecar(this.context, imageView);
    }

    public void setStatusText(String text) {
        this.percentageText.setText("" + text);
        this.imageText.setVisibility(View.GONE);
    }
}
