/*
 * Orders rows by full name regardless of case, so "alice" sorts before "Bob".
 */
package app.sort;

import java.util.Comparator;

import model.FileEntry;

/**
 * By full name, A to Z, case ignored.
 */
public class NameComparator implements Comparator<FileEntry> {

    @Override
    public int compare(FileEntry a, FileEntry b) {
        return a.getFullName().compareToIgnoreCase(b.getFullName());
    }
}
