/*
 * Handles a long press on a download cell. Outside selection mode it toggles that item's selected
 * flag, redraws the list, turns selection mode on and calls onItemLongClick.
 */
package app.media;

import android.view.View;

import model.DownloadMedia;

class LongPressListener implements View.OnLongClickListener {
    final DownloadAdapter adapter;
    final int position;

    LongPressListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // If selection mode is already on, the press is consumed and nothing changes.
        if (adapter.selectionMode) {
            return true;
        }

        DownloadMedia item = adapter.items.get(position);
        item.setSelected(!item.isSelected());
        adapter.items.set(position, item);
        adapter.notifyDataSetChanged();

        adapter.selectionMode = true;
        adapter.listener.onItemLongClick(position);
        return false;
    }
}
