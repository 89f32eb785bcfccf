/*
 * Hosts two tabbed lists, images and videos, and drives one shared multi-select toolbar for
 * whichever list started a selection. Each fragment reports selection changes through its listener
 * callbacks. photosSelected records which list owns the current selection, so that share,
 * select-all, delete and back are routed to that fragment. The action items exist only after
 * onCreateOptionsMenu and are shown only while a selection is active. Leaving the screen advances
 * prefs.nextImage and asks AdManager for an interstitial.
 */
package com.priverex.storysaver;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.ads.AdManager;
import app.ads.LoaderDialog;
import app.core.AppConfig;
import app.download.DownloadTask;
import app.ui.ImagesFragment;
import app.ui.VideoListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyActivity extends AppCompatActivity implements ImagesFragment.SelectionListener, DownloadTask.SelectionHostListener, VideoListFragment.VideoSelectionListener {
    /**
     * Shared singleton config that supplies the typeface and the rotating image used by this
     * screen.
     */
    AppConfig prefs = AppConfig.getInstance();
    LoaderDialog loaderDialog;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    FrameLayout adFrame;
    ImagesFragment photosFragment;
    VideoListFragment videosFragment;
    /**
     * True while either list has items selected; it decides whether back cancels the selection or
     * leaves the screen.
     */
    boolean inSelectionMode = false;
    /**
     * True when the image list owns the selection and false for the video list; share, select-all,
     * delete, back and onSelectionAction all branch on it.
     */
    boolean photosSelected = false;
    /**
     * Tracks whether every item of the owning list is selected; it chooses the select-all icon and
     * is flipped by the all menu item.
     */
    boolean allSelected = false;
    /**
     * Assigned in onCreateOptionsMenu; the selection callbacks dereference these items, so they
     * need the menu to exist first.
     */
    MenuItem shareItem;
    MenuItem deleteItem;
    MenuItem allItem;

    /**
     * Claims the toolbar for the image list, shows the three actions and titles it with the count,
     * e.g. "1 Selected" when one path is selected.
     */
    @Override
    public void onSelectionStarted() {
        photosSelected = true;
        shareItem.setVisible(true);
        deleteItem.setVisible(true);
        allItem.setVisible(true);
        getSupportActionBar().setTitle(photosFragment.getSelectedPaths().size() + " Selected");
        inSelectionMode = true;
    }

    /**
     * An empty selection ends selection mode on the fragment and resets the toolbar. Otherwise the
     * title shows the count, and the icon switches to unmark_all only when the count equals
     * getMediaCount: 5 of 5 sets allSelected true, 4 of 5 sets it false.
     */
    @Override
    public void onSelectionToggled() {
        if (photosFragment.getSelectedPaths().size() <= 0) {
            photosFragment.setSelectionMode(false);
            clearPhotoSelection();
        } else {
            getSupportActionBar().setTitle(photosFragment.getSelectedPaths().size() + " Selected");
            if (photosFragment.getSelectedPaths().size() != photosFragment.getMediaCount()) {
                allSelected = false;
                allItem.setIcon(R.drawable.mark_all);
            } else {
                allSelected = true;
                allItem.setIcon(R.drawable.unmark_all);
            }
        }
    }

    /**
     * Returns the toolbar to idle: actions hidden, mark_all icon, default title, selection mode
     * off. Callers turn off the fragment's own selection before calling this.
     */
    public void clearPhotoSelection() {
        shareItem.setVisible(false);
        deleteItem.setVisible(false);
        allItem.setVisible(false);
        allItem.setIcon(R.drawable.mark_all);
        allSelected = false;
        getSupportActionBar().setTitle("My Download");
        inSelectionMode = false;
    }

    /**
     * Same as onSelectionStarted but hands ownership to the video list by clearing photosSelected.
     */
    @Override
    public void onVideoSelectionStarted() {
        photosSelected = false;
        shareItem.setVisible(true);
        deleteItem.setVisible(true);
        allItem.setVisible(true);
        getSupportActionBar().setTitle(videosFragment.getSelectedPaths().size() + " Selected");
        inSelectionMode = true;
    }

    /**
     * Same count logic as onSelectionToggled, applied to the video list's selected paths and media
     * count.
     */
    @Override
    public void onVideoSelectionChanged() {
        if (videosFragment.getSelectedPaths().size() <= 0) {
            videosFragment.setSelectionMode(false);
            clearPhotoSelection();
        } else {
            getSupportActionBar().setTitle(videosFragment.getSelectedPaths().size() + " Selected");
            if (videosFragment.getSelectedPaths().size() != videosFragment.getMediaCount()) {
                allSelected = false;
                allItem.setIcon(R.drawable.mark_all);
            } else {
                allSelected = true;
                allItem.setIcon(R.drawable.unmark_all);
            }
        }
    }

    /**
     * Same reset as clearPhotoSelection, used when the video list owns the selection.
     */
    public void clearVideoSelection() {
        shareItem.setVisible(false);
        deleteItem.setVisible(false);
        allItem.setVisible(false);
        allItem.setIcon(R.drawable.mark_all);
        allSelected = false;
        getSupportActionBar().setTitle("My Download");
        inSelectionMode = false;
    }

    /**
     * Hides the loader, then removes the selected items from the list that owns the selection and
     * resets the toolbar.
     */
    @Override
    public void onSelectionAction() {
        loaderDialog.hide();
        if (photosSelected) {
            photosFragment.removeSelected();
            clearPhotoSelection();
        } else {
            videosFragment.removeSelected();
            clearVideoSelection();
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Back and the toolbar home button share this path. In selection mode it only cancels the
     * selection on the owning list and stays on screen; otherwise it finishes normally, advances
     * the image and may show an interstitial.
     */
    private void handleBackPress() {
        if (inSelectionMode) {
            if (photosSelected) {
                photosFragment.setSelectionMode(false);
                clearPhotoSelection();
            } else {
                videosFragment.setSelectionMode(false);
                clearVideoSelection();
            }
            inSelectionMode = false;
        } else {
            super.onBackPressed();
            prefs.nextImage();
            AdManager.getInstance().maybeShowInterstitial(this, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.tab);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loaderDialog = new LoaderDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Download");
        AdManager.getInstance().maybeShowInterstitial(this, false);
        adFrame = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this, adFrame);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // Both fragments get this activity as listener before reaching the adapter; adding images
        // then videos fixes them at pager positions 0 and 1.
        photosFragment = new ImagesFragment();
        photosFragment.setSelectionListener(this);
        videosFragment = new VideoListFragment();
        videosFragment.setSelectionListener(this);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addFragment(photosFragment, "Image");
        adapter.addFragment(videosFragment, "Video");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
        // Finds the toolbar's title view by matching its text against getTitle and applies the
        // typeface. It stops at the first match, so it must run after setTitle.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textview = (TextView) view;
                if (textview.getText().equals(toolbar.getTitle())) {
                    textview.setTypeface(prefs.typeface);
                    break;
                }
            }
        }

        // Treats the TabLayout's first child as the strip holding one ViewGroup per tab and styles
        // each TextView inside it. setupWithViewPager must have created the tabs first, or the
        // count is zero.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    TextView textView = (TextView) tabViewChild;
                    textView.setTypeface(prefs.typeface);
                }
            }
        }
        prefs.nextImage();
    }

    /**
     * fragments and titles are parallel lists that addFragment keeps the same length. getCount() returns
     * the count, getItem(position) the fragment and getPageTitle(position) its title.
     */
    class TabsAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // position comes from the pager and ranges over 0 to getCount()-1.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Caches the share, delete and all items and hides them until a selection starts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multiple, menu);
        shareItem = menu.findItem(R.id.share);
        deleteItem = menu.findItem(R.id.delete);
        allItem = menu.findItem(R.id.all);
        shareItem.setVisible(false);
        deleteItem.setVisible(false);
        allItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share: {
                if (photosSelected) {
                    photosFragment.shareImages();
                } else {
                    videosFragment.shareSelected();
                }
                break;
            }
            // Turning select-all on calls setSelectionMode(true) on the owning list and retitles
            // with the count it then reports, e.g. "10 Selected" for 10 items. Turning it off
            // calls setSelectionMode(false) and resets the toolbar as if the selection were
            // cleared.
            case R.id.all: {
                allSelected = !allSelected;

                if (allSelected) {
                    allItem.setIcon(R.drawable.unmark_all);
                    if (photosSelected) {
                        photosFragment.setSelectionMode(allSelected);
                        getSupportActionBar().setTitle(photosFragment.getSelectedPaths().size() + " Selected");
                    } else {
                        videosFragment.setSelectionMode(allSelected);
                        getSupportActionBar().setTitle(videosFragment.getSelectedPaths().size() + " Selected");
                    }
                } else {
                    allItem.setIcon(R.drawable.mark_all);
                    if (photosSelected) {
                        photosFragment.setSelectionMode(allSelected);
                        clearPhotoSelection();
                    } else {
                        videosFragment.setSelectionMode(allSelected);
                        clearVideoSelection();
                    }
                }
                break;
            }

            // Deletion always goes through the confirmation dialog first.
            case R.id.delete: {
                showDeleteDialog();
                break;
            }

            // Home uses the same back handling, so it cancels a selection before leaving.
            case android.R.id.home: {
                handleBackPress();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * YES runs DownloadConfirmListener and NO runs DialogNoopListener, both given this activity. A
     * cancelable dialog can also be dismissed with no action.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("Are you sure you want to delete selected?");
        builder.setPositiveButton("YES", new DownloadConfirmListener(this));
        builder.setNegativeButton("NO", new DialogNoopListener(this));
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the banner_ad view to prefs.showImage on every resume, while onCreate and back
        // advance the image with nextImage.
        prefs.showImage(this, findViewById(R.id.banner_ad));
    }
}
