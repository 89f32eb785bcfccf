/*
 * Shows GridMedia covers as fixed-size square cells and loads each cover with Glide. Taps go
 * through MediaItemClickListener to onHighlightClick, carrying the bound position. There is no ad
 * branch here: every entry is drawn as media, even though the ad bar is still sized.
 */
package app.media;

import android.content.Context;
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

import app.core.AppConfig;
import model.GridMedia;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {

    Context context;
    ArrayList<GridMedia> media;
    OnMediaClickListener listener;
    AppConfig settings = AppConfig.getInstance();

    public MediaGridAdapter(Context context, ArrayList<GridMedia> media, OnMediaClickListener listener) {
        this.context = context;
        this.media = media;
        this.listener = listener;
    }


    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.media_list, parent,false);
        MediaViewHolder viewHolder = new MediaViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, final int position) {
        // getCover() goes to Glide exactly as returned. Each bind also replaces the click
        // listener, so a recycled holder reports its new position.
        Glide.with(context).load(media.get(position).getCover()).asBitmap().into(holder.image);
        holder.mainFrame.setOnClickListener(new MediaItemClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return media.size();
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout mainFrame;
        FrameLayout adBar;
        TextView time;
        ImageView videoIcon;
        public MediaViewHolder(@NonNull View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(R.id.main_frame);
            image = itemView.findViewById(R.id.image);
            videoIcon = itemView.findViewById(R.id.video_icon);
            time = itemView.findViewById(R.id.time);
            adBar = itemView.findViewById(R.id.adbar);
            time.setVisibility(View.GONE);
            // video_icon stays visible and holds the border drawable, so it is drawn over every
            // cell whatever the media is.
            videoIcon.setVisibility(View.VISIBLE);
            videoIcon.setImageResource(R.drawable.border);
            // The square side scales from a 720-px width: 120 px at 720 and 180 px at 1080. Side
            // margins are 5 px at 720 and 7 px at 1080 after truncation.
            int s = 120*settings.screenWidth/720;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(s,s, Gravity.CENTER);
            lp.leftMargin = lp.rightMargin = 5*settings.screenWidth/720;
            mainFrame.setLayoutParams(lp);

            // The ad bar shares the same LayoutParams object, so it matches the cell size.
            adBar.setLayoutParams(lp);

        }
    }

    public interface OnMediaClickListener{
        void onHighlightClick(int position);
    }
}
