package com.priverex.storysaver;

import android.graphics.Bitmap;
import android.view.View;

class ProfileImageListener implements g.a.a.h.d_2<String, Bitmap> {

    final ProfileActivity activity;

    ProfileImageListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(Exception exception, String str, g.a.a.h.b.j_2<Bitmap> target, boolean firstResource) {
        return false;
    }

    /**
     * Only a delivered bitmap hides the progress bar, so after a failure it stays visible.
     */
    @Override
    public boolean a(Bitmap bitmap, String str, g.a.a.h.b.j_2<Bitmap> target, boolean fromMemory, boolean firstResource) {
        this.activity.progressBar.setVisibility(View.GONE);
        return false;
    }
}
