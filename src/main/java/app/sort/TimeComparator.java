/*
 * Parses both latest_reel_media strings as longs and compares them as numbers, so "9" sorts before
 * "10". Text that is not a number throws NumberFormatException.
 */
package app.sort;

import java.util.Comparator;

import model.FileEntry;

/**
 * By latest_reel_media, oldest first.
 */
public class TimeComparator implements Comparator<FileEntry> {

    @Override
    public int compare(FileEntry a, FileEntry b) {
        return Long.compare(Long.parseLong(a.getLatestReelMedia()), Long.parseLong(b.getLatestReelMedia()));
    }
}
