/*
 * Pages through a list of local file paths in a ViewPager, with one zoomable image per page loaded
 * by Glide. The page's root view doubles as the key object returned to the pager. That is why
 * isViewFromObject compares the view with the key, and why destroyItem removes that same view.
 */
package app.media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.priverex.storysaver.R;

import java.io.File;
import java.util.ArrayList;

import app.core.AppConfig;
import app.widget.TouchImageView;

public class FullscreenPagerAdapter extends PagerAdapter {



    Activity activity;
    ArrayList<String> paths;

    AppConfig settings = AppConfig.getInstance();


    public FullscreenPagerAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = activity.getLayoutInflater().inflate(R.layout.item, container, false);
        TouchImageView imageView = v.findViewById(R.id.scaleimageview);
        Glide.with(activity).load(new File(paths.get(position))).asBitmap().into(imageView);
        // The page must be added to the container before it is returned as its key.
        container.addView(v, 0);
        return v;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
