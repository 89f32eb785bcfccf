/*
 * Handles a tap on a download cell. In selection mode it first toggles the item's selected flag
 * and redraws the list. In every case it then reports the tap to onItemClick.
 */
package app.media;

import android.view.View;

import model.DownloadMedia;

class SelectClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final int position;

    SelectClickListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            DownloadMedia item = adapter.items.get(position);
            item.setSelected(!item.isSelected());
            adapter.items.set(position, item);
            adapter.notifyDataSetChanged();
        }

        // This runs even outside selection mode, so the listener sees plain taps as well as
        // toggles.
        adapter.listener.onItemClick(position);
    }
}
