// Stand-in for androidx DividerItemDecoration: asks the RecyclerView stand-in for 1px dividers between list items.
package androidx.recyclerview.widget;

import android.content.Context;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = 1;

    /**
     * Orientation is ignored here.
     */
    public DividerItemDecoration(Context context, int orientation) {
    }
}
