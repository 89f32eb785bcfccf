package app.media;

import android.view.View;

/**
 * Sends a tap on a MediaGridAdapter cell to onHighlightClick with the position stored when the
 * cell was bound.
 */
class MediaItemClickListener implements View.OnClickListener {
    final MediaGridAdapter adapter;
    final int position;

    MediaItemClickListener(MediaGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onHighlightClick(position);
    }
}
