/*
 * Builds MyActivity over four files written into the configured download folder and checks its two
 * tabs: Image shows the three jpg files, newest first, and Video shows the one mp4. A long press
 * enters selection mode. While selecting, the title counts the marked cells and the share, delete
 * and all menu items are visible. Helpers find the grid cells and count the visible marks. The
 * tests cover sharing and deleting a selection, the all toggle, ending a selection by tab switch
 * or back, and tapping a cell to open a viewer.
 */
package com.priverex.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My downloads: MyActivity's Image and Video tabs over the saved files. */
public class DownloadsTest extends TestSupport {
    /**
     * a, b and c are images modified at 3,000,000, 2,000,000 and 1,000,000 ms, so a is newest and
     * comes first. v is the only video.
     */
    File a, b, c, v;
    MyActivity activity;
    Menu menu;

    @Before
    public void openWithSavedFiles() throws Exception {
        a = save("a.jpg", 3000000);
        b = save("b.jpg", 2000000);
        c = save("c.jpg", 1000000);
        v = save("v.mp4", 1000000);
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Idling the main looper lets the fragments finish loading before cells are read.
        shadowOf(Looper.getMainLooper()).idle();
        menu = activity.toolbar.getMenu();
    }

    File save(String name, long time) throws Exception {
        // The files go under config.folderName on external storage, where MyActivity lists them
        // from.
        File dir = new File(Environment.getExternalStorageDirectory(), config.folderName);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    List<View> cells(android.app.Fragment fragment) {
        // Cells are found by their main_frame id, in display order.
        return findAll(fragment.getView(), R.id.main_frame);
    }

    void longPress(android.app.Fragment fragment, int i) {
        cells(fragment).get(i).performLongClick();
    }

    void tap(android.app.Fragment fragment, int i) {
        cells(fragment).get(i).performClick();
    }

    void menu(int id) {
        menu.performIdentifierAction(id, 0);
    }

    String title() {
        return activity.getActionBar().getTitle().toString();
    }

    int marked(android.app.Fragment fragment) {
        int count = 0;
        // A cell counts as marked only when its marked view is VISIBLE.
        for (View mark : findAll(fragment.getView(), R.id.marked)) {
            count += mark.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    void assertSelectionEnded() {
        assertEquals("My Download", title());
        // None of the selection menu items may stay visible once the selection ends.
        assertFalse(menu.findItem(R.id.share).isVisible() || menu.findItem(R.id.delete).isVisible() || menu.findItem(R.id.all).isVisible());
    }

    @Test
    public void selectShareAndDeleteSavedImages() {
        assertEquals(3, cells(activity.photosFragment).size());
        assertEquals(1, cells(activity.videosFragment).size());
        // A long press on cell 0 (file a) starts the selection. The later tap on cell 2 (file c)
        // adds to it.
        longPress(activity.photosFragment, 0);
        assertEquals("1 Selected", title());
        assertTrue(menu.findItem(R.id.share).isVisible() && menu.findItem(R.id.delete).isVisible() && menu.findItem(R.id.all).isVisible());
        tap(activity.photosFragment, 2);
        assertEquals("2 Selected", title());

        menu(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The send intent carries file URIs for a and c, in that order.
        assertEquals(Arrays.asList(Uri.fromFile(a), Uri.fromFile(c)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // The delete runs after the dialog's positive button and leaves selection mode when done,
        // so the wait watches inSelectionMode.
        menu(R.id.delete);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("delete done", () -> !activity.inSelectionMode);
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
        assertEquals(1, cells(activity.photosFragment).size());
        assertEquals(0, marked(activity.photosFragment));
        assertSelectionEnded();
    }

    @Test
    public void allMarksEveryItemAndAgainEndsTheSelection() {
        longPress(activity.photosFragment, 1);
        // With every item marked, the icon switches to unmark_all. Unmarking one item switches it
        // back to mark_all.
        menu(R.id.all);
        assertEquals("3 Selected", title());
        assertEquals(R.drawable.unmark_all, shadowOf(menu.findItem(R.id.all).getIcon()).getCreatedFromResId());
        assertEquals(3, marked(activity.photosFragment));
        tap(activity.photosFragment, 0);
        assertEquals("2 Selected", title());
        assertEquals(R.drawable.mark_all, shadowOf(menu.findItem(R.id.all).getIcon()).getCreatedFromResId());
        // The first all press marks every item again. The second unmarks them all, and with no
        // cell left marked the selection ends.
        menu(R.id.all);
        menu(R.id.all);
        assertEquals(0, marked(activity.photosFragment));
        assertSelectionEnded();

        // A selection ended while all were marked leaves the next "all" marking again
        longPress(activity.photosFragment, 0);
        menu(R.id.all);
        activity.onBackPressed();
        assertSelectionEnded();
        longPress(activity.photosFragment, 0);
        menu(R.id.all);
        assertEquals("3 Selected", title());

        // Unmarking the last marked item ends the selection, also when "all" marked it
        activity.viewPager.setCurrentItem(1);
        longPress(activity.videosFragment, 0);
        menu(R.id.all);
        tap(activity.videosFragment, 0);
        assertEquals(0, marked(activity.videosFragment));
        assertSelectionEnded();
    }

    @Test
    public void tabSwitchAndBackEndASelectionThenBackLeaves() {
        longPress(activity.photosFragment, 0);
        ViewGroup tabs = (ViewGroup) activity.tabLayout.getChildAt(0);
        // Clicks the second tab's view inside the tab strip. Switching pages ends the photo
        // selection.
        tabs.getChildAt(1).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(0, marked(activity.photosFragment));
        assertSelectionEnded();

        longPress(activity.videosFragment, 0);
        activity.onBackPressed();
        assertEquals(0, marked(activity.videosFragment));
        assertSelectionEnded();
        assertFalse(activity.isFinishing());
        // Back first ends the selection without finishing. Only a back press with no selection
        // finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensTheViewerAtItsItemAndTheCornerButtonDeletesOne() {
        tap(activity.photosFragment, 1);
        // The tap passes the tapped index and puts every photo path, newest first, into
        // config.selectedPaths. The video tap replaces that list with the video alone.
        assertEquals(1, nextStarted(activity, ImageActivity.class).getIntExtra("INDEX", -1));
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), c.getPath()), config.selectedPaths);
        tap(activity.videosFragment, 0);
        assertEquals(0, nextStarted(activity, VideoActivity.class).getIntExtra("INDEX", -1));
        assertEquals(Arrays.asList(v.getPath()), config.selectedPaths);

        // The download_frame button on the first cell deletes file a at once, with no dialog, and
        // the grid drops to two cells.
        findAll(activity.photosFragment.getView(), R.id.download_frame).get(0).performClick();
        assertFalse(a.exists());
        assertEquals(2, cells(activity.photosFragment).size());
    }
}
