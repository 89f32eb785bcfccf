// Stand-in for androidx ViewPager: shows one adapter page at a time, changed by setCurrentItem or a horizontal swipe.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final float SWIPE_DISTANCE = 50f;

    private PagerAdapter adapter;
    private Object[] pages = new Object[0];
    private int currentItem;
    private OnPageChangeListener pageChangeListener;
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private float downX;
    private float downY;
    private boolean swiped;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            destroyPages();
            adapter.pager = null;
        }
        adapter = newAdapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.pager = this;
            createPages();
        }
        updateVisibility();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Switches instantly with no scroll animation, and onPageScrolled and onPageScrollStateChanged
     * are never called, unlike androidx.
     */
    public void setCurrentItem(int item) {
        if (pages.length == 0) {
            return;
        }
        int target = Math.max(0, Math.min(item, pages.length - 1));
        if (target == currentItem) {
            return;
        }
        currentItem = target;
        updateVisibility();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(target);
        }
        for (OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageSelected(target);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    void rebuildPages() {
        destroyPages();
        createPages();
        currentItem = Math.max(0, Math.min(currentItem, pages.length - 1));
        updateVisibility();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateVisibility();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackSwipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackSwipe(event);
        return adapter != null;
    }

    /**
     * A fixed 50-pixel horizontal drag turns one page per gesture; androidx uses touch slop and
     * fling velocity.
     */
    private boolean trackSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiped = false;
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!swiped && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(dy)) {
                    swiped = true;
                    setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
                }
                return swiped;
            default:
                return false;
        }
    }

    /**
     * Instantiates every page at once, whereas androidx keeps only the pages within its offscreen
     * limit.
     */
    private void createPages() {
        int count = adapter.getCount();
        pages = new Object[count];
        for (int i = 0; i < count; i++) {
            pages[i] = adapter.instantiateItem(this, i);
        }
    }

    private void destroyPages() {
        Object[] old = pages;
        pages = new Object[0];
        for (int i = 0; i < old.length; i++) {
            adapter.destroyItem(this, i, old[i]);
        }
    }

    /**
     * Every child that is not the current page is hidden, decor views included, whereas androidx
     * lays pages side by side.
     */
    private void updateVisibility() {
        if (adapter == null) {
            return;
        }
        Object page = currentItem < pages.length ? pages[currentItem] : null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = page != null && adapter.isViewFromObject(child, page);
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
