/*
 * Robolectric tests of the story screens: ShowActivity lists one user's stories and highlights,
 * HighActivity lists one highlight's items, and ImageGallery shows a single item with save, share
 * and repost. Most tests start from showAmy, which logs in and waits for both fetches, then drive
 * clicks and "download all" and compare the files written to the external-storage folder with the
 * sample media read from disk. Failure paths use a loopback socket that cuts every answer short,
 * or an API base URL on port 1 where nothing listens. Toasts and the activity check are static, so
 * they are reset before each wait and after each test.
 */
package com.priverex.storysaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One user's stories, one highlight, one media item. */
public class StoriesTest extends TestSupport {
    ServerSocket breaking;

    /** Robolectric keeps this check on for the tests that follow. */
    @After
    public void stopCheckingActivities() throws IOException {
        // imageSavesOnceRepostsAndShares and ViewerTest turn the check on so that an intent
        // nothing can handle fails; switching it off here stops that from leaking into the next
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Only downloadsThatBreakOffSaySoAndLeaveNoFile creates this socket, so it is null in
        // every other test.
        if (breaking != null) {
            breaking.close();
        }
    }

    /** The media folder of a server whose every answer breaks off after its first bytes. */
    String breakingMedia() throws IOException {
        // Port 0 lets the system choose a free port; binding to loopback keeps the socket local,
        // and 50 is the backlog of waiting connections.
        breaking = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                // Connections are served one at a time until close() makes accept() throw.
                while (true) {
                    try (Socket socket = breaking.accept()) {
                        // Reads one buffer so the request has arrived before the answer is
                        // written; its content is ignored.
                        socket.getInputStream().read(new byte[8192]);
                        // The chunked body sends the four-byte chunk "part" but never the closing
                        // zero-length chunk, and the socket then closes, so the client sees a body
                        // that ends early rather than a complete one.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\npart\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
        return "http://127.0.0.1:" + breaking.getLocalPort() + "/media/";
    }

    File folder() {
        // The tests expect the save toasts to name this folder, so every saved file is looked up
        // here.
        return new File(Environment.getExternalStorageDirectory(), config.folderName);
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    static byte[] served(String name) throws Exception {
        // Expected bytes of a media file, read from the sample folder relative to the working
        // directory, so a saved copy can be compared byte for byte.
        return bytes(new File("stubs/server/sample/media", name));
    }

    /** amy's stories as DashBoard opens them, once both fetches are shown. */
    ShowActivity showAmy() throws Exception {
        // Without the session cookie the story answer has no items, as
        // storyFetchFailuresAreShownAsMessages shows.
        login();
        // LoginActivity, where every run starts, sizes the screens from the display
        config.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        config.screenHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // FULLNAME ends up in the title "Amy Adams's story" that the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class)
                .putExtra("POSITION", 0).putExtra("ID", "2").putExtra("USERNAME", "amy").putExtra("FULLNAME", "Amy Adams");
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        // Each adapter is set only once its fetch has been handled, so waiting on both means the
        // grid and the highlight row are filled.
        waitFor("stories and highlights", () -> activity.storyAdapter != null && activity.highlightAdapter != null);
        return activity;
    }

    /** Runs "download all" and returns the progress texts it showed, the first one included. */
    static List<String> downloadAll(ShowActivity activity) {
        // Cleared so that the wait below ends on the toast from this run and not on an earlier
        // one.
        ShadowToast.reset();
        // menu_1 is the item that starts "download all"; the handler is called directly.
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_1));
        TextView status = activity.progressDialog.findViewById(R.id.percentage_text);
        // The first text is already shown when the dialog opens, so it is read before the watcher
        // is added; with four items it is "0/4".
        List<String> texts = new ArrayList<>(List.of(status.getText().toString()));
        // Every later change is appended in order, giving the whole progress sequence.
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        // Both outcomes, "Saved at: ..." and "Download failed", end with a toast, so any toast
        // ends the wait.
        waitFor("saved toast", () -> ShadowToast.getLatestToast() != null);
        return texts;
    }

    @Test
    public void storiesShowInAGridAndDownloadAllSavesThem() throws Exception {
        ShowActivity activity = showAmy();
        assertEquals("Amy Adams's story", activity.getSupportActionBar().getTitle());
        // the server's order reversed, one placeholder appended
        List<View> cells = findAll(activity.storyRecycler, R.id.main_frame);
        List<TextView> times = findAll(activity.storyRecycler, R.id.time);
        List<View> videoIcons = findAll(activity.storyRecycler, R.id.video_icon);
        // Four stories plus the one placeholder make five cells.
        assertEquals(5, cells.size());
        assertEquals(" 8 hours ago ", times.get(0).getText().toString());
        assertEquals(" 50 minutes ago ", times.get(1).getText().toString());
        assertEquals(" 10 minutes ago ", times.get(3).getText().toString());
        // Only the third cell carries the video icon; it is the one clicked at the end of this
        // test.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE, View.GONE),
                Arrays.asList(videoIcons.get(0).getVisibility(), videoIcons.get(1).getVisibility(),
                        videoIcons.get(2).getVisibility(), videoIcons.get(3).getVisibility()));
        // In the placeholder cell the media frame is hidden and the adbar is shown instead.
        assertEquals(View.GONE, cells.get(4).getVisibility());
        assertEquals(View.VISIBLE, ((View) findAll(activity.storyRecycler, R.id.adbar).get(4)).getVisibility());
        List<ImageView> covers = findAll(activity.highlightRecycler, R.id.image);
        assertEquals(2, covers.size());
        // Covers are loaded in the background, so their drawables appear only after some looper
        // turns.
        waitFor("covers", () -> covers.get(0).getDrawable() != null && covers.get(1).getDrawable() != null);

        // a file already in the folder is kept as it is
        File folder = folder();
        folder.mkdirs();
        // Pre-writes three bytes under the name the download would use for amy_s4.jpg.
        Files.write(new File(folder, "amy_amy_s4.jpg").toPath(), new byte[] {1, 2, 3});
        // The count runs over the four stories only, not the placeholder, and still advances past
        // the file that already exists.
        assertEquals(Arrays.asList("0/4", "1/4", "2/4", "3/4", "4/4"), downloadAll(activity));
        assertEquals("Saved at: " + folder.getPath(), ShadowToast.getTextOfLatestToast());
        // The three bytes are unchanged, so an existing name is skipped rather than fetched again.
        assertArrayEquals(new byte[] {1, 2, 3}, bytes(new File(folder, "amy_amy_s4.jpg")));
        assertArrayEquals(served("amy_s3.jpg"), bytes(new File(folder, "amy_amy_s3.jpg")));
        assertArrayEquals(served("amy_v1.mp4"), bytes(new File(folder, "amy_amy_v1.mp4")));
        assertArrayEquals(served("amy_s1.jpg"), bytes(new File(folder, "amy_amy_s1.jpg")));
        // Exactly four files, so the placeholder saved nothing and no extra file was left behind.
        assertEquals(4, folder.list().length);

        // Cell 2 is the video, so the gallery gets TYPE "2", the still image as URL and the mp4 as
        // VURL.
        cells.get(2).performClick();
        Intent gallery = nextStarted(activity, ImageGallery.class);
        assertEquals("2", gallery.getStringExtra("TYPE"));
        assertEquals(server.webBaseUrl() + "media/amy_v1.jpg", gallery.getStringExtra("URL"));
        assertEquals(server.webBaseUrl() + "media/amy_v1.mp4", gallery.getStringExtra("VURL"));
    }

    @Test
    public void downloadsThatBreakOffSaySoAndLeaveNoFile() throws Exception {
        ShowActivity activity = showAmy();
        // Only the story at index 1 is pointed at the breaking server; the others still download
        // normally, yet one failure is enough for the final toast to read "Download failed".
        String media = breakingMedia();
        activity.stories.get(1).setUrl(media + "amy_s9.jpg");
        downloadAll(activity);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The truncated body must not remain under the name a complete download would have.
        assertFalse(new File(folder(), "amy_amy_s9.jpg").exists());

        // The single-item save in ImageGallery goes through the same failure, here for a TYPE "1"
        // image.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGallery.class).putExtra("TYPE", "1")
                .putExtra("URL", media + "amy_s8.jpg");
        ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class, intent).setup().get();
        // Reset after setup, so the wait only sees the toast from the click.
        ShadowToast.reset();
        gallery.saveLayout.performClick();
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder(), "amy_amy_s8.jpg").exists());
    }

    @Test
    public void storyFetchFailuresAreShownAsMessages() {
        // This test never logs in, so the request carries no session.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class).putExtra("ID", "2");
        // no session: the answer carries no items
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("No value for items", ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed on failure as well, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // A media_type 2 item without video_versions, passed straight to onResponse; the missing
        // key comes back as the toast text.
        activity.onResponse("{\"items\":[{\"taken_at\":0,\"media_type\":2,\"image_versions2\":{\"candidates\":"
                + "[{\"url\":\"u\",\"width\":1,\"height\":1}]}}]}", 1);
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("No value for video_versions", ShadowToast.getTextOfLatestToast());

        // no answer at all
        ShadowToast.reset();
        // Nothing listens on port 1, so the connection fails and the toast carries the error text,
        // which names the host.
        config.apiBaseUrl = "http://127.0.0.1:1/api/v1/";
        // A new activity is built because only a fresh fetch reads the changed config.
        Robolectric.buildActivity(ShowActivity.class, intent).setup();
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void placeholdersFallOnEverySeventhCell() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowActivity.class).putExtra("ID", "2");
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, intent).setup().get();
        StringBuilder items = new StringBuilder();
        // Fourteen image items with URLs "u0" to "u13", each with the fields the parser needs.
        for (int i = 0; i < 14; i++) {
            items.append(i == 0 ? "" : ",").append("{\"taken_at\":0,\"media_type\":1,\"image_versions2\":{\"candidates\":"
                    + "[{\"url\":\"u").append(i).append("\",\"width\":1,\"height\":1}]}}");
        }
        activity.onResponse("{\"items\":[" + items + "]}", 1);
        waitFor("grid", () -> activity.storyAdapter != null);
        List<Integer> placeholders = new ArrayList<>();
        for (int i = 0; i < activity.stories.size(); i++) {
            if (activity.stories.get(i).getUrl().startsWith("zyx")) {
                placeholders.add(i);
            }
        }
        // 14 items plus two placeholders give 16 entries.
        assertEquals(16, activity.stories.size());
        // With 14 items the placeholders sit at indices 7 and 14, and the last entry, index 15, is
        // a story; with amy's four stories the first test finds the placeholder at index 4.
        assertEquals(Arrays.asList(7, 14), placeholders);
        // The last item in the answer comes first in the list.
        assertEquals("u13", activity.stories.get(0).getUrl());
    }

    @Test
    public void highlightOpensWithItsItemsAndDownloadsThem() throws Exception {
        ShowActivity show = showAmy();
        // Clicking the first highlight cover starts HighActivity with that highlight's id.
        findAll(show.highlightRecycler, R.id.main_frame).get(0).performClick();
        Intent intent = nextStarted(show, HighActivity.class);
        assertEquals("highlight:17", intent.getStringExtra("ID"));
        assertEquals("2", intent.getStringExtra("USERID"));
        // The recorded intent is started by hand, since Robolectric only records it.
        HighActivity activity = Robolectric.buildActivity(HighActivity.class, intent).setup().get();
        waitFor("highlight items", () -> activity.storyAdapter != null);
        assertEquals("Trip", activity.getSupportActionBar().getTitle());
        // The screen reuses the story layout, so the highlight row must be hidden here.
        assertEquals(View.GONE, activity.highlightRecycler.getVisibility());
        // Four entries but only three downloads, since one entry is a placeholder.
        assertEquals(4, activity.stories.size());
        assertEquals(View.VISIBLE, ((View) findAll(activity.storyRecycler, R.id.video_icon).get(1)).getVisibility());

        assertEquals(Arrays.asList("0/3", "1/3", "2/3", "3/3"), downloadAll(activity));
        File folder = folder();
        assertEquals("Saved at: " + folder.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(served("amy_h1_1.jpg"), bytes(new File(folder, "amy_amy_h1_1.jpg")));
        assertArrayEquals(served("amy_h1_2.mp4"), bytes(new File(folder, "amy_amy_h1_2.mp4")));
        assertArrayEquals(served("amy_h1_3.jpg"), bytes(new File(folder, "amy_amy_h1_3.jpg")));

        // The first cell is amy_h1_3, so the items are listed in reverse of their numbering.
        findAll(activity.storyRecycler, R.id.main_frame).get(0).performClick();
        Intent gallery = nextStarted(activity, ImageGallery.class);
        assertEquals(server.webBaseUrl() + "media/amy_h1_3.jpg", gallery.getStringExtra("URL"));
    }

    @Test
    public void highlightFetchFailuresAreShownAsMessages() {
        // No login again, so the highlight answer has no reels.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighActivity.class)
                .putExtra("ID", "highlight:17").putExtra("USERNAME", "amy").putExtra("NAME", "Trip");
        // no session: the answer carries no reels
        Robolectric.buildActivity(HighActivity.class, intent).setup();
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertEquals("No value for reels", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // no answer at all
        ShadowToast.reset();
        // Same unreachable port as in the story test, so the toast names the host.
        config.apiBaseUrl = "http://127.0.0.1:1/api/v1/";
        Robolectric.buildActivity(HighActivity.class, intent).setup();
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageSavesOnceRepostsAndShares() throws Exception {
        ShowActivity show = showAmy();
        // Cell 3 is the image amy_s1.jpg, the file whose save is checked below.
        findAll(show.storyRecycler, R.id.main_frame).get(3).performClick();
        ImageGallery activity = Robolectric.buildActivity(ImageGallery.class, nextStarted(show, ImageGallery.class)).setup().get();
        assertEquals(View.VISIBLE, activity.photoView.getVisibility());
        assertEquals(View.VISIBLE, activity.saveLayout.getVisibility());
        // The picture is loaded in the background, so it has to be waited for.
        waitFor("picture", () -> activity.photoView.getDrawable() != null);

        File saved = new File(folder(), "amy_amy_s1.jpg");
        activity.saveLayout.performClick();
        waitFor("saved toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Saved at: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        // After a complete save the dialog's percentage text reads "100".
        assertEquals("100", ((TextView) activity.loadingDialog.findViewById(R.id.percentage_text)).getText().toString());
        assertArrayEquals(served("amy_s1.jpg"), bytes(saved));
        // a second save finds the file and fetches nothing
        Files.write(saved.toPath(), new byte[] {7});
        ShadowToast.reset();
        activity.saveLayout.performClick();
        // The second save toasts during the click itself, with no wait, because nothing is
        // fetched.
        assertEquals("Saved at: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[] {7}, bytes(saved));

        activity.shareLayout.performClick();
        // Share goes through a chooser, and the SEND intent is carried in its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("http://play.google.com/store/apps/details?id=com.priverex.storysaver", share.getStringExtra(Intent.EXTRA_TEXT));

        // With the check on, an intent that no installed activity handles fails to start, and the
        // app reports this with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.setLayout.performClick();
        assertEquals("Instagram not installed", ShadowToast.getTextOfLatestToast());
        // Registers a component in the repost target's package that takes image SEND intents in
        // the default category, so the second click resolves.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.Share");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(instagram, filter);
        activity.setLayout.performClick();
        Intent repost = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals(Uri.fromFile(saved), repost.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savedVideoPlaysAndRepostFetchesItFirst() throws Exception {
        config.currentTitle = "amy";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGallery.class).putExtra("TYPE", "2")
                .putExtra("URL", server.webBaseUrl() + "media/amy_v1.jpg")
                .putExtra("VURL", server.webBaseUrl() + "media/amy_v1.mp4").putExtra("SAVED", true);
        ImageGallery activity = Robolectric.buildActivity(ImageGallery.class, intent).setup().get();
        assertEquals(View.GONE, activity.saveLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
        assertEquals(server.webBaseUrl() + "media/amy_v1.mp4", shadowOf(activity.videoView).getVideoURIString());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // Calling the prepared listener by hand, as the player would, hides the loading bar.
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // The video is not yet on disk, so repost fetches it first and the intent starts only
        // after that, which is why this needs a wait.
        activity.setLayout.performClick();
        waitFor("repost", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent repost = shadowOf(activity).getNextStartedActivity();
        File saved = new File(folder(), "amy_amy_v1.mp4");
        assertEquals("com.instagram.android", repost.getPackage());
        assertEquals("video/*", repost.getType());
        assertEquals(Uri.fromFile(saved), repost.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(served("amy_v1.mp4"), bytes(saved));
    }
}
