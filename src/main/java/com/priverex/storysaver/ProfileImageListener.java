/*
 * Glide listener that hides the profile progress bar once the bitmap is ready. If loading fails,
 * the bar stays visible.
 */
package com.priverex.storysaver;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class ProfileImageListener implements RequestListener<String, Bitmap> {

    final ProfileActivity activity;

    ProfileImageListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception exception, String model, Target<Bitmap> target, boolean firstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean fromMemory, boolean firstResource) {
        this.activity.progressBar.setVisibility(View.GONE);
        // Returning false from both callbacks lets Glide go on to set the resource or the error on
        // the target as usual.
        return false;
    }
}
