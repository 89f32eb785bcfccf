/*
 * Fills in the saved-files base for ".mp4" files viewed in VideoActivity, relays selection start
 * and change to a VideoSelectionListener, and exposes the inherited share as shareSelected.
 */
package app.ui;

import com.priverex.storysaver.VideoActivity;

/**
 * The saved videos; a tap plays them in VideoActivity.
 */
public class VideoListFragment extends SavedFilesFragment {
    VideoSelectionListener listener;

    public void setSelectionListener(VideoSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    String extension() {
        return ".mp4";
    }

    @Override
    Class<?> viewer() {
        return VideoActivity.class;
    }

    @Override
    void selectionStarted() {
        // listener starts null, so setSelectionListener must be called before the first selection,
        // or this throws NullPointerException.
        listener.onVideoSelectionStarted();
    }

    @Override
    void selectionChanged() {
        listener.onVideoSelectionChanged();
    }

    public void shareSelected() {
        share();
    }

    public interface VideoSelectionListener {
        void onVideoSelectionStarted();

        void onVideoSelectionChanged();
    }
}
