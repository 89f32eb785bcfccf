/*
 * Supplies the saved-files base with the ".jpg" extension and ImageActivity as viewer, forwards
 * its selection hooks to a SelectionListener, and exposes the inherited share as shareImages.
 */
package app.ui;

import com.priverex.storysaver.ImageActivity;

/**
 * The saved pictures; a tap opens them in ImageActivity.
 */
public class ImagesFragment extends SavedFilesFragment {
    SelectionListener listener;

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    String extension() {
        return ".jpg";
    }

    @Override
    Class<?> viewer() {
        return ImageActivity.class;
    }

    @Override
    void selectionStarted() {
        // No null check: setSelectionListener must run before any selection starts, or this throws
        // NullPointerException.
        listener.onSelectionStarted();
    }

    @Override
    void selectionChanged() {
        listener.onSelectionToggled();
    }

    public void shareImages() {
        share();
    }

    public interface SelectionListener {
        void onSelectionStarted();

        void onSelectionToggled();
    }
}
