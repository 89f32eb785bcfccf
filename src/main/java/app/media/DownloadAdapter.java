/*
 * Shows saved media files as a grid of cells in a RecyclerView. Each cell is either a native ad
 * slot or a thumbnail with an optional video badge, a selection mark and a corner button. When a
 * row is bound, three listener objects each get the adapter and the bound position. They read and
 * change the package-visible items list and selectionMode flag directly, then report to the
 * OnDownloadActionListener. A long press turns selection mode on, and after that taps toggle
 * items. getSelectedPaths and setAllSelected work on the same per-item selected flags.
 */
package app.media;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priverex.storysaver.R;

import java.io.File;
import java.util.ArrayList;

import app.ads.AdManager;
import app.core.AppConfig;
import model.DownloadMedia;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {


    Context context;
    /**
     * This is the caller's own list, not a copy, so changes the caller makes show up only after a
     * notify call.
     */
    ArrayList<DownloadMedia> items;
    OnDownloadActionListener listener;
    AppConfig settings = AppConfig.getInstance();
    /**
     * The listener classes in this package read and set this flag directly. A long press sets it;
     * setSelectionMode can clear it.
     */
    boolean selectionMode = false;

    public DownloadAdapter(Context context, ArrayList<DownloadMedia> items, OnDownloadActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }



    @NonNull
    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.media_list, parent,false);
        DownloadViewHolder viewHolder = new DownloadViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadViewHolder holder, final int position) {
        DownloadMedia item = items.get(position);
        // entries carrying this marker are shown as native ad slots
        if (item.equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")){
            // Both visibility flips are needed because holders are recycled: a holder that last
            // showed a thumbnail may now show an ad, and the reverse.
            holder.mainFrame.setVisibility(View.GONE);
            holder.adBar.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNativeAd(context, holder.adBar, R.layout.native_browse);
        }
        else {
            holder.mainFrame.setVisibility(View.VISIBLE);
            holder.adBar.setVisibility(View.GONE);
            Glide.with(context).load(new File(items.get(position).getPath())).asBitmap().into(holder.image);
            // The test is case-sensitive and only looks at the end of the path, so "clip.mp4"
            // shows the badge but "clip.MP4" hides it.
            if (items.get(position).getPath().endsWith("mp4")) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            // The mark is recomputed on every bind, so the notifyDataSetChanged after a toggle is
            // what makes the mark appear or disappear.
            if (items.get(position).isSelected()){
                holder.marked.setVisibility(View.VISIBLE);
            }
            else {
                holder.marked.setVisibility(View.GONE);
            }
            // Each listener keeps the position it was bound with, so after inserts or removals the
            // list must be refreshed before the stored positions match the items again.
            holder.mainFrame.setOnClickListener(new SelectClickListener(this, position));

            holder.mainFrame.setOnLongClickListener(new LongPressListener(this, position));


            holder.downloadFrame.setOnClickListener(new MarkClickListener(this, position));

        }
    }

    /**
     * Only the flag changes: rows on screen are not redrawn and the items' selected flags stay as
     * they are.
     */
    public void setSelectionMode(boolean mode){
        this.selectionMode = mode;
    }

    /**
     * Walks the list in order and keeps the paths whose selected flag is set. For example, A
     * selected, B not, C selected gives [pathA, pathC]; nothing selected gives an empty list.
     */
    public ArrayList<String> getSelectedPaths(){
        ArrayList<String> paths = new ArrayList<>();
        for (int i=0;i<this.items.size();i++){
            if (items.get(i).isSelected()){
                paths.add(items.get(i).getPath());
            }
        }
        return paths;
    }

    public boolean isSelectionMode(){
        return selectionMode;
    }
    /**
     * onItemClick fires on every thumbnail tap, whether or not selection mode is on.
     * onItemLongClick fires only when a long press turns selection mode on. onMarkClick fires only
     * for corner-button taps outside selection mode.
     */
    public interface OnDownloadActionListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onMarkClick(int position);
    }


    /**
     * Sets the flag on every entry, ad entries included, then redraws all rows. selectionMode is
     * left untouched.
     */
    public void setAllSelected(boolean selected){
        for (int i=0;i<items.size();i++){
            DownloadMedia item = items.get(i);
            item.setSelected(selected);
            items.set(i, item);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout mainFrame;
        FrameLayout adBar;
        ImageView videoIcon;
        FrameLayout downloadFrame;
        ImageView downloadIcon;
        ImageView marked;
        public DownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            mainFrame = itemView.findViewById(R.id.main_frame);
            image = itemView.findViewById(R.id.image);
            videoIcon = itemView.findViewById(R.id.video_icon);
            adBar = itemView.findViewById(R.id.adbar);
            downloadFrame = itemView.findViewById(R.id.download_frame);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            marked = itemView.findViewById(R.id.marked);
            // The time label from the shared media_list layout is hidden in every download cell.
            itemView.findViewById(R.id.time).setVisibility(View.GONE);


            downloadFrame.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.deletee);

            // Sizes are computed once per holder from the screen dimensions in AppConfig. With
            // width 720 and height 1280: s = 240 - 2 = 238, and height = 238*1137/640 = 422 after
            // integer truncation.
            int s = settings.screenWidth/3 - 2*settings.screenHeight/1280;
            int height = s*1137/640;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(s,height, Gravity.CENTER);
            // Margins scale with screen height: 1 px at 1280, and still 1 px at 1920 because
            // 1920/1280 truncates to 1.
            lp.topMargin = 1*settings.screenHeight/1280;
            lp.leftMargin = 1*settings.screenHeight/1280;
            lp.rightMargin = 1*settings.screenHeight/1280;
            mainFrame.setLayoutParams(lp);

            // The ad bar gets the very same LayoutParams object, so ad cells and thumbnail cells
            // take identical space.
            adBar.setLayoutParams(lp);

            // The corner button is a quarter of the cell width: 238/4 = 59 px. Its icon then keeps
            // 59/5 = 11 px of margin on each side.
            int ds = s/4;
            FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(ds,ds, Gravity.BOTTOM|Gravity.RIGHT);
            downloadFrame.setLayoutParams(dlp);

            // The icon fills the button minus its margins.
            FrameLayout.LayoutParams dilp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            dilp.topMargin = dilp.rightMargin = dilp.bottomMargin = dilp.leftMargin = ds/5;
            downloadIcon.setLayoutParams(dilp);

            // The badge depends only on screen width, not on the cell: 720/5 = 144 px.
            int vs = settings.screenWidth/5;
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(vs,vs, Gravity.CENTER);
            videoIcon.setLayoutParams(vlp);
        }
    }
}
