/*
 * Sends a tap on a download cell's corner button to onMarkClick, but ignores it entirely while the
 * adapter is in selection mode.
 */
package app.media;

import android.view.View;

class MarkClickListener implements View.OnClickListener {
    final DownloadAdapter adapter;
    final int position;

    MarkClickListener(DownloadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionMode) {
            return;
        }
        adapter.listener.onMarkClick(position);
    }
}
