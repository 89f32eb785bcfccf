/*
 * Shows MediaItem reels as tall thumbnail cells with a relative-time label and a video badge. An
 * entry whose thumbnail equals the marker string is shown as a native ad instead. Taps on media
 * cells go through PostClickListener to onItemClick, carrying the bound position. A null thumbnail
 * throws in the marker test.
 */
package app.media;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priverex.storysaver.R;

import java.util.ArrayList;

import app.ads.AdManager;
import app.core.AppConfig;
import model.MediaItem;

public class ReelAdapter extends RecyclerView.Adapter<ReelAdapter.ReelViewHolder> {

    Context context;
    ArrayList<MediaItem> reels;
    OnReelClickListener listener;
    AppConfig settings = AppConfig.getInstance();

    public ReelAdapter(Context context, ArrayList<MediaItem> reels, OnReelClickListener listener) {
        this.context = context;
        this.reels = reels;
        this.listener = listener;
    }




    @NonNull
    @Override
    public ReelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.media_list, parent,false);
        ReelViewHolder viewHolder = new ReelViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ReelViewHolder holder, final int position) {
        // entries carrying this marker are shown as native ad slots
        if (reels.get(position).getThumbnail().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")) {
            // Both visibility flips are needed because a recycled holder may last have shown the
            // other kind of cell.
            holder.mainFrame.setVisibility(View.GONE);
            holder.adBar.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNativeAd(context, holder.adBar, R.layout.native_browse);
        } else {
            holder.mainFrame.setVisibility(View.VISIBLE);
            holder.adBar.setVisibility(View.GONE);
            Glide.with(context).load(reels.get(position).getThumbnail()).asBitmap().into(holder.image);
            // Spaces pad the label on both sides, so a getTimeAgo() of "5m" is shown as " 5m ".
            holder.time.setText(" " + reels.get(position).getTimeAgo() + " ");
            // Type "1" hides the badge and any other non-null type shows it. A null type throws a
            // NullPointerException here.
            if (reels.get(position).getType().equalsIgnoreCase("1")) {
                holder.videoIcon.setVisibility(View.GONE);
            } else {
                holder.videoIcon.setVisibility(View.VISIBLE);
            }
            holder.mainFrame.setOnClickListener(new PostClickListener(this, position));
        }
    }


    @Override
    public int getItemCount() {
        return reels.size();
    }

    public class ReelViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout mainFrame;
        FrameLayout adBar;
        TextView time;
        ImageView videoIcon;
        public ReelViewHolder(@NonNull View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(R.id.main_frame);
            image = itemView.findViewById(R.id.image);
            videoIcon = itemView.findViewById(R.id.video_icon);
            time = itemView.findViewById(R.id.time);
            adBar = itemView.findViewById(R.id.adbar);
            // The label size scales with width from a 720-px base: 22 px at 720, 33 px at 1080.
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22*settings.screenWidth/720);
            time.setTypeface(settings.typeface);
            // With width 720 and height 1280: s = 240 - 2 = 238, height = 238*1137/640 = 422 after
            // truncation, and each margin is 1 px.
            int s = settings.screenWidth/3 - 2*settings.screenHeight/1280;
            int height = s*1137/640;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(s,height, Gravity.CENTER);
            lp.topMargin = 1*settings.screenHeight/1280;
            lp.leftMargin = 1*settings.screenHeight/1280;
            lp.rightMargin = 1*settings.screenHeight/1280;
            mainFrame.setLayoutParams(lp);

            // The ad bar shares the cell's LayoutParams object, so both take the same space.
            adBar.setLayoutParams(lp);
        }
    }

    public interface  OnReelClickListener{
        void onItemClick(int position);
    }
}
