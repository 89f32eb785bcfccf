// Stand-in for androidx RecyclerView: binds every adapter item into a scrolling LinearLayout (no recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebind();
            }
        }

        /**
         * Rebuilds the whole list instead of inserting only the new range.
         */
        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
    }

    private static final int DIVIDER_COLOR = 0x1F000000;

    private LayoutManager layoutManager;
    private Adapter<?> adapter;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private FrameLayout scroller;
    private LinearLayout list;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebind();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebind();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rebind();
    }

    @SuppressWarnings("unchecked")
    private void rebind() {
        // Without a LinearLayoutManager this still lays items out vertically, whereas androidx
        // shows nothing with no layout manager.
        boolean vertical = true;
        boolean reverse = false;
        int spanCount = 0;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
            vertical = linear.orientation != LinearLayoutManager.HORIZONTAL;
            reverse = linear.reverseLayout;
        }
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = Math.max(1, ((GridLayoutManager) layoutManager).spanCount);
            // Grids ignore reverseLayout here, which androidx honours.
            reverse = false;
        }
        prepareList(vertical);
        if (adapter == null) {
            return;
        }
        Adapter<ViewHolder> items = (Adapter<ViewHolder>) adapter;
        // Dividers are 1px views between items of vertical non-grid lists only, in a fixed color;
        // androidx draws the theme divider below every item, the last too.
        boolean dividers = vertical && spanCount == 0 && hasDivider();
        int count = items.getItemCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            int position = reverse ? count - 1 - i : i;
            // Item views end up as children of inner LinearLayouts, not direct children of the
            // RecyclerView as in androidx.
            ViewHolder holder = items.onCreateViewHolder(this, items.getItemViewType(position));
            items.onBindViewHolder(holder, position);
            if (spanCount > 0) {
                if (i % spanCount == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(vertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                    row.setWeightSum(spanCount);
                    list.addView(row, vertical
                            ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                            : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                }
                row.addView(holder.itemView, cellParams(holder.itemView, vertical));
            } else {
                if (dividers && i > 0) {
                    View divider = new View(getContext());
                    divider.setBackgroundColor(DIVIDER_COLOR);
                    list.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
                list.addView(holder.itemView);
            }
        }
    }

    private void prepareList(boolean vertical) {
        if (list != null && (list.getOrientation() == LinearLayout.VERTICAL) == vertical) {
            list.removeAllViews();
            return;
        }
        if (scroller != null) {
            removeView(scroller);
        }
        scroller = vertical ? new ScrollView(getContext()) : new HorizontalScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        scroller.addView(list, vertical
                ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private boolean hasDivider() {
        for (ItemDecoration decoration : decorations) {
            if (decoration instanceof DividerItemDecoration) {
                return true;
            }
        }
        return false;
    }

    private static LinearLayout.LayoutParams cellParams(View item, boolean vertical) {
        LinearLayout.LayoutParams params = vertical
                ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f);
        ViewGroup.LayoutParams source = item.getLayoutParams();
        if (source != null) {
            if (vertical) {
                params.height = source.height;
            } else {
                params.width = source.width;
            }
        }
        if (source instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) source;
            params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        return params;
    }
}
