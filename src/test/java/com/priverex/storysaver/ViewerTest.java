/*
 * Robolectric tests of the saved-media viewers: ImageActivity pages through saved images and
 * VideoActivity plays saved videos, both starting at the INDEX extra over AppConfig.selectedPaths.
 * saveSelected creates empty files in the save folder and fills selectedPaths in order, so an
 * index maps to a file name. The tests move through the items by swipe, playback completion or the
 * controller's next and previous buttons, checking that the title and the shown file stay in step,
 * and end with assertSendsTheCurrentFile, which checks that share and repost send the current
 * file.
 */
package com.priverex.storysaver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Saved images pager and saved videos player, opened at INDEX over AppConfig.selectedPaths. */
public class ViewerTest extends TestSupport {

    void saveSelected(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), config.folderName);
        dir.mkdirs();
        // A new list replaces any earlier selection; the order of names becomes the order of
        // indices.
        config.selectedPaths = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            // The files are empty, since the tests only check names and URIs.
            file.createNewFile();
            config.selectedPaths.add(file.getPath());
        }
    }

    static Intent at(Class<?> viewer, int index) {
        return new Intent(RuntimeEnvironment.getApplication(), viewer).putExtra("INDEX", index);
    }

    /** Share, then repost, must send this file; a repost without the network's app toasts. */
    void assertSendsTheCurrentFile(Activity activity, View repost, View share, String name) {
        // The folder is taken from the first selected path, and name picks the file expected to be
        // sent.
        Uri current = Uri.fromFile(new File(new File(config.selectedPaths.get(0)).getParent(), name));
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(current, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        repost.performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals(current, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Once the check is on, no activity handles the repost intent, so the same click now shows
        // the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        repost.performClick();
        assertEquals("Instagram not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagePagerSwipesWithItsTitleAndSendsTheCurrentImage() throws Exception {
        saveSelected("a.jpg", "b.jpg", "c.jpg");
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, at(ImageActivity.class, 1)).setup().get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("b.jpg", activity.getActionBar().getTitle());

        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A drag from x=300 to x=100 swipes left, moving the pager from index 1 to 2.
            activity.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 300 : 100, 100, 0));
        }
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals("c.jpg", activity.getActionBar().getTitle());
        assertSendsTheCurrentFile(activity, activity.setLayout, activity.shareLayout, "c.jpg");
    }

    @Test
    public void videoPlayerWrapsAtTheEndStopsAtTheFirstAndSendsTheCurrentVideo() throws Exception {
        saveSelected("a.mp4", "b.mp4");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, at(VideoActivity.class, 1)).setup().get();
        // The controller is read from the VideoView's private field to reach its next and previous
        // buttons.
        MediaController controller = ReflectionHelpers.getField(activity.videoView, "mMediaController");
        View next = controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
        View previous = controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
        MediaPlayer.OnCompletionListener completion = shadowOf(activity.videoView).getOnCompletionListener();
        assertPlaying(activity, "b.mp4");
        // Completion on the last video wraps to the first: b.mp4 to a.mp4, and from a.mp4 it moves
        // on to b.mp4.
        completion.onCompletion(null);
        assertPlaying(activity, "a.mp4");
        completion.onCompletion(null);
        assertPlaying(activity, "b.mp4");
        previous.performClick();
        assertPlaying(activity, "a.mp4");
        // Previous on the first video stays there rather than wrapping.
        previous.performClick();
        assertPlaying(activity, "a.mp4");
        next.performClick();
        assertPlaying(activity, "b.mp4");
        // Next on the last video wraps back to a.mp4, unlike previous.
        next.performClick();
        assertPlaying(activity, "a.mp4");
        assertSendsTheCurrentFile(activity, activity.setLayout, activity.shareLayout, "a.mp4");
    }

    /** The title and the video given to the view both name this file. */
    static void assertPlaying(VideoActivity activity, String name) {
        assertEquals(name, activity.getActionBar().getTitle());
        // Compares the full file URI in string form with the one the VideoView was given.
        assertEquals(Uri.fromFile(new File(new File(activity.appConfig.selectedPaths.get(0)).getParent(), name)).toString(), shadowOf(activity.videoView).getVideoURIString());
    }
}
