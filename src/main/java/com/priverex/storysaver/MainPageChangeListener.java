package com.priverex.storysaver;

import androidx.viewpager.widget.ViewPager;

class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MyActivity activity;

    MainPageChangeListener(MyActivity activity) {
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
        // Leaving a page ends the selection mode of the fragment that was shown
        if (!(this.activity.photosFragment == null || !this.activity.inSelectionMode || !this.activity.photosSelected)) {
            this.activity.clearPhotoSelection();
            this.activity.photosFragment.setSelectionMode(false);
        }
        // Each branch needs a non-null fragment and inSelectionMode. photosSelected picks which of
        // the two is reset.
        if (!(this.activity.videosFragment == null || !this.activity.inSelectionMode || this.activity.photosSelected)) {
            this.activity.clearVideoSelection();
            this.activity.videosFragment.setSelectionMode(false);
        }
    }
}
