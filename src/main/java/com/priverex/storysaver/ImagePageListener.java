/*
 * Keeps the image viewer's current index in step with the pager and titles the action bar with the
 * selected file's name.
 */
package com.priverex.storysaver;

import androidx.viewpager.widget.ViewPager;

class ImagePageListener implements ViewPager.OnPageChangeListener {

    final ImageActivity activity;

    ImagePageListener(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.index = position;
        String url = this.activity.config.selectedPaths.get(this.activity.index);
        // Keeps only the text after the last slash, so /a/b/pic.jpg gives pic.jpg. A path without
        // a slash is kept whole, because lastIndexOf returns -1.
        url = url.substring(url.lastIndexOf("/") + 1);
        this.activity.getSupportActionBar().setTitle("" + url);
    }
}
