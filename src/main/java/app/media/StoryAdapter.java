/*
 * Shows FileEntry stories as full-width rows with a profile picture, full name, username and
 * relative time. An entry whose full name equals the marker string is shown as an ad row instead.
 * Rows use the story_list layout, and ad rows fill the ad bar with the native_list layout. Taps on
 * story rows go through StoryClickListener to onItemClick, carrying the bound position.
 */
package app.media;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priverex.storysaver.R;

import java.util.ArrayList;

import app.ads.AdManager;
import app.core.AppConfig;
import model.FileEntry;

public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {

    Context context;
    ArrayList<FileEntry> stories;
    OnStoryClickListener listener;

    AppConfig settings = AppConfig.getInstance();

    public StoryAdapter(Context context, ArrayList<FileEntry> stories, OnStoryClickListener listener) {
        this.context = context;
        this.stories = stories;
        this.listener = listener;
    }



    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.story_list, parent,false);
        StoryViewHolder viewHolder = new StoryViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StoryViewHolder holder, final int position) {
        // entries carrying this marker are shown as native ad slots
        if (stories.get(position).getFullName().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")){
            // Both views are toggled because a recycled holder may last have shown the other kind
            // of row. A null full name throws in the marker test.
            holder.adBar.setVisibility(View.VISIBLE);
            holder.mainLinear.setVisibility(View.GONE);
            AdManager.getInstance().showNativeAd(context, holder.adBar, R.layout.native_list);
        }
        else {
            holder.adBar.setVisibility(View.GONE);
            holder.mainLinear.setVisibility(View.VISIBLE);
            // The profile picture URL is handed straight to Glide and decoded as a bitmap.
            Glide.with(context).load(stories.get(position).getProfilePicUrl()).asBitmap().into(holder.image);
            holder.fullname.setText(stories.get(position).getFullName());
            holder.username.setText(stories.get(position).getUsername());
            holder.time.setText(stories.get(position).getTimeAgo());
            // A new listener is set on each bind so the stored position matches the entry now
            // shown.
            holder.mainLinear.setOnClickListener(new StoryClickListener(this, position));

        }
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout imageFrame;
        LinearLayout mainLinear;
        TextView fullname;
        TextView username;
        TextView time;
        FrameLayout adBar;
        public StoryViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLinear = itemView.findViewById(R.id.main_linear);
            imageFrame = itemView.findViewById(R.id.image_frame);
            image = itemView.findViewById(R.id.image);
            fullname = itemView.findViewById(R.id.fullname);
            username = itemView.findViewById(R.id.username);
            time = itemView.findViewById(R.id.time);
            adBar = itemView.findViewById(R.id.adbar);
            // Text sizes scale from a 720-px width: 32, 27 and 22 px at 720 become 48, 40 and 33
            // px at 1080 after truncation.
            fullname.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32*settings.screenWidth/720);
            username.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27*settings.screenWidth/720);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*settings.screenWidth/720);
            fullname.setTypeface(settings.typeface);
            username.setTypeface(settings.typeface);
            time.setTypeface(settings.typeface);
            // Row height scales with screen height: 150 px at 1280 and 225 px at 1920. The ad bar
            // shares these LayoutParams, so ad rows are equally tall.
            int ds = 150*settings.screenHeight/1280;
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ds);
            mainLinear.setLayoutParams(dlp);

            adBar.setLayoutParams(dlp);

            // The square picture is 120 px at height 1280. Its left and right margins (15 and 25
            // px at width 720) scale with width instead.
            int s = 120*settings.screenHeight/1280;
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(s, s);
            ilp.leftMargin = 15*settings.screenWidth/720;
            ilp.rightMargin = 25*settings.screenWidth/720;
            imageFrame.setLayoutParams(ilp);
        }
    }

    public interface OnStoryClickListener{
        void onItemClick(int position);
    }
}
