/*
 * Shows Media entries as square thumbnails, each a third of the screen wide. A top-right icon is
 * chosen from the entry's type name. An entry whose thumbnail URL equals the marker string is
 * shown as a native ad instead. Taps on media cells go through ThumbClickListener to onItemClick,
 * carrying the bound position.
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

import app.ads.AdManager;
import app.core.AppConfig;
import model.Media;

public class MediaTypeAdapter extends RecyclerView.Adapter<MediaTypeAdapter.MediaTypeViewHolder>{

    Context context;
    ArrayList<Media> medias;
    OnMediaTypeClickListener listener;
    AppConfig settings = AppConfig.getInstance();

    public MediaTypeAdapter(Context context, ArrayList<Media> medias, OnMediaTypeClickListener listener) {
        this.context = context;
        this.medias = medias;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MediaTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.media_list, parent,false);
        MediaTypeViewHolder viewHolder = new MediaTypeViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaTypeViewHolder holder, final  int position) {
        // entries carrying this marker are shown as native ad slots
        if (medias.get(position).getThumbnailUrl().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")){

            // The marker is matched against the thumbnail URL, so a null URL throws a
            // NullPointerException in the test above. Ad cells get no new click listener, and
            // mainFrame is GONE, so it takes no taps.
            holder.mainFrame.setVisibility(View.GONE);
            holder.adBar.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNativeAd(context, holder.adBar, R.layout.native_browse);
        }
        else {

            holder.mainFrame.setVisibility(View.VISIBLE);
            holder.adBar.setVisibility(View.GONE);
            // The URL string is handed straight to Glide, which fetches and decodes it as a
            // bitmap.
            Glide.with(context).load(medias.get(position).getThumbnailUrl()).asBitmap().into(holder.image);
            // Type names are compared exactly and case-sensitively. "GraphImage" clears the icon
            // with resource 0; "GraphVideo" and "GraphSidecar" each set their own badge.
            if (medias.get(position).getTypeName().equals("GraphImage")) {

                holder.videoIcon.setImageResource(0);
            } else if (medias.get(position).getTypeName().equals("GraphVideo")) {

                holder.videoIcon.setImageResource(R.drawable.video_icon);
            } else if (medias.get(position).getTypeName().equals("GraphSidecar")) {

                holder.videoIcon.setImageResource(R.drawable.multiple_icon);
            }
            holder.mainFrame.setOnClickListener(new ThumbClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    public class MediaTypeViewHolder  extends RecyclerView.ViewHolder {

        FrameLayout mainFrame;
        ImageView image;
        ImageView videoIcon;
        TextView time;
        FrameLayout adBar;

        public MediaTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(R.id.main_frame);
            image = itemView.findViewById(R.id.image);
            videoIcon = itemView.findViewById(R.id.video_icon);
            time = itemView.findViewById(R.id.time);
            adBar = itemView.findViewById(R.id.adbar);
            time.setVisibility(View.GONE);
            // The icon view stays visible for every cell; the resource set at bind time decides
            // what, if anything, it draws.
            videoIcon.setVisibility(View.VISIBLE);

            // At width 720: s = 240, badge vs = 60, badge margins 60/5 = 12 px. Padding is 1 px at
            // height 1280.
            int s = settings.screenWidth/3;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(s,s, Gravity.CENTER);
            mainFrame.setLayoutParams(lp);

            // The ad bar shares this LayoutParams object, so ad and media cells are the same size.
            adBar.setLayoutParams(lp);

            mainFrame.setPadding(1*settings.screenHeight/1280, 1*settings.screenHeight/1280, 1*settings.screenHeight/1280, 1*settings.screenHeight/1280);

            int vs = s/4;
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(vs,vs, Gravity.TOP|Gravity.RIGHT);
            vlp.topMargin = vlp.rightMargin = vlp.bottomMargin = vlp.leftMargin = vs/5;
            videoIcon.setLayoutParams(vlp);
        }
    }

    public interface OnMediaTypeClickListener{
        void onItemClick(int position);
    }


}
