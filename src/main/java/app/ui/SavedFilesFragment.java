/*
 * Base Fragment that lists the files of one extension from the config.folderName folder in
 * external storage, newest first, in a three-column RecyclerView grid. Subclasses supply the
 * extension, the viewer activity and two selection callbacks. DownloadAdapter reports taps back
 * through the OnDownloadActionListener methods here. A plain tap hands every listed path to
 * AppConfig.selectedPaths and opens the viewer at that index; in selection mode taps go to the
 * subclass instead.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.AppConfig;
import app.media.DownloadAdapter;
import model.DownloadMedia;

/**
 * The saved files of one kind in the download folder, newest first, in a three-column grid with
 * selection. ImagesFragment and VideoListFragment are its two kinds.
 */
abstract class SavedFilesFragment extends Fragment implements DownloadAdapter.OnDownloadActionListener {
    AppConfig config = AppConfig.getInstance();
    ArrayList<DownloadMedia> items = new ArrayList<>();
    DownloadAdapter adapter;

    abstract String extension();

    abstract Class<?> viewer();

    abstract void selectionStarted();

    abstract void selectionChanged();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false));
        // The list is rebuilt every time the view is created, so coming back to the fragment
        // rereads the folder.
        items.clear();
        File[] files = new File(Environment.getExternalStorageDirectory(), config.folderName).listFiles();
        // listFiles gives null when the folder is missing or cannot be listed, and the grid is
        // then empty.
        if (files != null) {
            // The larger lastModified comes first: a file stamped 2000 ms precedes one stamped
            // 1000 ms.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // Only the name's ending is checked, and case matters: "a.JPG" is left out of the
                // .jpg grid.
                if (file.getName().endsWith(extension())) {
                    DownloadMedia media = new DownloadMedia();
                    media.setPath(file.getPath());
                    items.add(media);
                }
            }
        }
        adapter = new DownloadAdapter(getActivity(), items, this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onItemClick(int position) {
        // In selection mode a tap only notifies the subclass and never opens the viewer.
        if (adapter.isSelectionMode()) {
            selectionChanged();
            return;
        }
        // The viewer gets the whole ordered list plus the tapped position as INDEX, so position 2
        // opens the third newest file.
        config.selectedPaths = new ArrayList<>();
        for (DownloadMedia media : items) {
            config.selectedPaths.add(media.getPath());
        }
        Intent intent = new Intent(getActivity(), viewer());
        intent.putExtra("INDEX", position);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(int position) {
        selectionStarted();
    }

    // The corner button deletes that one file
    @Override
    public void onMarkClick(int position) {
        // The entry leaves the list before its file is deleted, and every later position shifts
        // down by one.
        new File(items.remove(position).getPath()).delete();
        adapter.notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedPaths() {
        return adapter.getSelectedPaths();
    }

    public int getMediaCount() {
        return items.size();
    }

    // Sets the mode and every mark
    public void setSelectionMode(boolean mode) {
        adapter.setSelectionMode(mode);
        // Entering selection mode therefore starts with every item marked, and leaving it clears
        // every mark.
        adapter.setAllSelected(mode);
    }

    public void removeSelected() {
        // Walks from the end so that removing index i does not shift the indices still to be
        // checked. Only list entries are dropped here; the files on disk are not touched.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isSelected()) {
                items.remove(i);
            }
        }
        setSelectionMode(false);
    }

    void share() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : getSelectedPaths()) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(extension().equals(".jpg") ? "image/*" : "video/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(intent, "Share by..."));
    }
}
