/*
 * Wraps a transparent, title-less Dialog that shows a centered spinner while the caller waits. The
 * constructor builds and sizes everything, so show and hide only change whether the dialog is on
 * screen. Each checks isShowing first, so calling show or hide twice does nothing the second time,
 * and errors while showing or dismissing are printed instead of thrown.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.priverex.storysaver.R;

import app.core.AppConfig;

public class LoaderDialog {
    Activity activity;
    FrameLayout frame;
    ImageView imageView;
    AppConfig settings = AppConfig.getInstance();
    ProgressBar progressBar;
    Dialog dialog;

    public LoaderDialog(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity, R.style.Theme_Transparent);
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.loader);
        // Not cancelable, so back presses and outside taps do not close it; the owner has to call
        // hide.
        this.dialog.setCancelable(false);
        this.frame = this.dialog.findViewById(R.id.main_linear);
        this.progressBar = this.dialog.findViewById(R.id.progressBar);
        this.imageView = this.dialog.findViewById(R.id.image);
        // The image view starts hidden and the spinner visible, and nothing in this class changes
        // that afterwards.
        this.imageView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        // Frame is 220/720 of the width and spinner 150/720, both centered. At width
        // 1080 that is 330 px and 225 px.
        int frameSize = (this.settings.screenWidth * 220) / 720;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(frameSize, frameSize);
        layoutParams.gravity = Gravity.CENTER;
        this.frame.setLayoutParams(layoutParams);
        int pbSize = (this.settings.screenWidth * 150) / 720;
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(pbSize, pbSize);
        layoutParams2.gravity = Gravity.CENTER;
        this.progressBar.setLayoutParams(layoutParams2);
    }

    public void show() {
        try {
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (this.dialog != null && this.dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
