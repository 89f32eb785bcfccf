package app.media;

import android.view.View;

/**
 * Sends a tap on a ReelAdapter cell to onItemClick with the position stored when the cell was
 * bound.
 */
class PostClickListener implements View.OnClickListener {
    final ReelAdapter adapter;
    final int position;

    PostClickListener(ReelAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(position);
    }
}
