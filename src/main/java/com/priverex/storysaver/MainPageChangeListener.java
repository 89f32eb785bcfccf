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
        if (!(this.activity.firstFragment == null || !this.activity.selectionMode || !this.activity.firstTabSelected)) {
            this.activity.clearFirstSelection();
            this.activity.firstFragment.setSelectionMode(false);
        }
        // Each branch needs a non-null fragment and selectionMode. firstTabSelected picks which of
        // the two is reset.
        if (!(this.activity.secondFragment == null || !this.activity.selectionMode || this.activity.firstTabSelected)) {
            this.activity.clearSecondSelection();
            this.activity.secondFragment.setSelectionMode(false);
        }
    }
}
