package app.media;

import android.view.View;

/**
 * Sends a tap on a MediaTypeAdapter cell to onItemClick with the position stored when the cell was
 * bound.
 */
class ThumbClickListener implements View.OnClickListener {
    final MediaTypeAdapter adapter;
    final int position;

    ThumbClickListener(MediaTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(position);
    }
}
