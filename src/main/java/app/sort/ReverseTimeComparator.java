/*
 * Passes the arguments to TimeComparator in swapped order, so the larger latest_reel_media comes
 * first.
 */
package app.sort;

import java.util.Comparator;

import model.FileEntry;

/**
 * By latest_reel_media, newest first.
 */
public class ReverseTimeComparator implements Comparator<FileEntry> {

    @Override
    public int compare(FileEntry a, FileEntry b) {
        return new TimeComparator().compare(b, a);
    }
}
