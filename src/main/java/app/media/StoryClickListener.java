package app.media;

import android.view.View;

/**
 * Sends a tap on a StoryAdapter row to onItemClick with the position stored when the row was
 * bound.
 */
class StoryClickListener implements View.OnClickListener {
    final StoryAdapter adapter;
    final int position;

    StoryClickListener(StoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(position);
    }
}
