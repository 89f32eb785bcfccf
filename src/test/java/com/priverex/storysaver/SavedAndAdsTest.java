/*
 * Covers SavedActivity's paged loading and the promotion and ad code under Robolectric. Promo
 * items are built by promo() and added to the shared config lists. The saved test fires the web
 * view's page-finished callback by hand and waits for the paged requests to fill mediaList. The ad
 * tests check the ad bars' banner and fallback images, the interstitial cascade and its cooldown,
 * config fetching, logo preloading into a private folder, and the rotation of promo pictures.
 * Private Media fields are read by reflection through field().
 */
package com.priverex.storysaver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdManager;
import app.ads.ProgressDialog;
import app.download.AdConfigTask;
import app.download.InterstitialPreloadTask;
import app.model.App;
import model.Media;

/** Saved posts, ads, cross-promotion config. */
public class SavedAndAdsTest extends TestSupport {

    @Test
    public void savedPageLoadFillsMediaListPageByPage() throws Exception {
        login();
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class).setup().get();
        String page = server.webBaseUrl() + "demo/saved/";
        // At start, the web view loads the saved page of the logged-in user demo.
        assertEquals(page, shadowOf(saved.webView).getLastLoadedUrl());

        // Calling onPageFinished by hand starts the fetch, and the loader dialog shows while it
        // runs.
        shadowOf(saved.webView).getWebViewClient().onPageFinished(saved.webView, page);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // the sample pages hold two items: the third arrives only through the "after" request
        waitFor("every saved post", () -> saved.mediaList.size() == 3);
        // An empty endCursor with isLoading false means no further page is pending.
        assertEquals("", saved.endCursor);
        assertFalse(saved.isLoading);
        assertFalse(loader.isShowing());
        assertEquals(3, saved.adapter.getItemCount());
        assertEquals("p1", field(saved.mediaList.get(0), "id"));
        assertEquals("p3", field(saved.mediaList.get(2), "id"));
        assertEquals("GraphImage", saved.mediaList.get(2).getTypeName());
        // p2 is a video without video_view_count: only that field stays unset
        assertEquals(42, field(saved.mediaList.get(0), "viewCount"));
        assertEquals(0, field(saved.mediaList.get(1), "viewCount"));

        // a request that gets no answer hides the loader again and says why
        config.webBaseUrl = "http://127.0.0.1:1/";
        shadowOf(saved.webView).getWebViewClient().onPageFinished(saved.webView, page);
        assertTrue(loader.isShowing());
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(loader.isShowing());
    }

    @Test
    public void adbarsGetBannerAndFallbackImages() throws Exception {
        // The sidecar promo is added before login, so the tray's placeholder row has something to
        // show.
        config.sidecarItems.add(promo(server.webBaseUrl() + "media/p2.jpg", "com.promo.side"));
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        DashBoard dash = Robolectric.buildActivity(DashBoard.class, nextStarted(start, DashBoard.class)).setup().get();
        // The dashboard's own ad bar holds an AdView as its first child.
        assertTrue(dash.adBar.getChildAt(0) instanceof AdView);

        waitFor("tray", () -> dash.adapter != null);
        List<FrameLayout> rows = findAll(dash.recyclerView, R.id.adbar);
        // Row 8 is the placeholder, and its ad bar is visible. Tapping its first child opens the
        // market page of the sidecar package.
        assertEquals(View.VISIBLE, rows.get(8).getVisibility());
        rows.get(8).getChildAt(0).performClick();
        assertEquals("market://details?id=com.promo.side", shadowOf(dash).getNextStartedActivity().getDataString());

        // A shown ProgressDialog's ad bar gets exactly one child, an ImageView.
        ProgressDialog dialog = new ProgressDialog(dash);
        dialog.show();
        FrameLayout frame = dialog.findViewById(R.id.adbar);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void interstitialShowsThenWaitsOutTheCooldown() throws Exception {
        config.videoItems.add(promo(server.webBaseUrl() + "media/p1.jpg", "com.promo.video"));
        config.imageItems.add(promo(server.webBaseUrl() + "media/p3.jpg", "com.promo.image"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Returns the intent of the first interstitial shown. A cooldown started by another branch
        // is waited out in 20 s steps.
        Intent shown = showUntilInterstitial(host);

        // 19 s after a show, 60 more attempts start nothing. One more second, 20 s in all, lets
        // the cascade reach an interstitial again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        for (int i = 0; i < 60; i++) {
            AdManager.getInstance().maybeShowInterstitial(host, true);
        }
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        showUntilInterstitial(host);

        // The interstitial built from the shown intent loads its image, and the close button
        // finishes it.
        AdsInterstitial ad = Robolectric.buildActivity(AdsInterstitial.class, shown).setup().get();
        waitFor("interstitial image", () -> ad.imageView.getDrawable() != null);
        ad.closeButton.performClick();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void configFailsAndPreloadStoresEachLogoOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Boolean[] hasAds = {null};
        // The task reports through its callback. Against this server it reports false and adds no
        // video items.
        new AdConfigTask(app, result -> hasAds[0] = result).execute();
        waitFor("config answered", () -> hasAds[0] != null);
        assertFalse(hasAds[0]);
        assertTrue(config.videoItems.isEmpty());

        config.videoItems.add(promo(server.webBaseUrl() + "media/p1.jpg", "com.a"));
        config.videoItems.add(promo(server.webBaseUrl() + "media/amy.png", "com.b"));
        // Preloaded logos go into the app's private Interstitial folder under their file names.
        // Each item's logo is then rewritten to that local path.
        File dir = app.getDir("Interstitial", Context.MODE_PRIVATE);
        new InterstitialPreloadTask(app, config.videoItems).execute();
        waitFor("logos stored", () -> config.videoItems.stream().allMatch(i -> i.getLogo().startsWith(dir.getPath())));
        // Each stored file must equal, byte for byte, the sample media file the server serves.
        for (String name : new String[] {"p1.jpg", "amy.png"}) {
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/sample/media/" + name).toPath()),
                    Files.readAllBytes(new File(dir, name).toPath()));
        }

        // a stored logo is not fetched again: its unreachable address still ends at the local file
        config.videoItems.clear();
        config.videoItems.add(promo("http://127.0.0.1:9/media/p1.jpg", "com.a"));
        new InterstitialPreloadTask(app, config.videoItems).execute();
        waitFor("local logo", () -> config.videoItems.get(0).getLogo().equals(new File(dir, "p1.jpg").getPath()));
    }

    @Test
    public void promoPicturesShowAndOpenTheStore() {
        config.imageItems.add(promo(server.webBaseUrl() + "media/p1.jpg", "com.img.a"));
        config.imageItems.add(promo(server.webBaseUrl() + "media/p3.jpg", "com.img.b"));
        config.sidecarItems.add(promo(server.webBaseUrl() + "media/p2.jpg", "com.side"));
        config.videoItems.add(promo(server.webBaseUrl() + "media/p1.jpg", "com.video"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Each next call advances its list's index and wraps. With one sidecar and one video item,
        // both stay at 0. The image index moves to 1, so showImage shows the second image promo,
        // and one more nextImage wraps it back to 0.
        config.nextImage();
        config.nextSidecar();
        config.nextVideo();
        assertEquals(0, config.sidecarIndex);
        assertEquals(0, config.videoIndex);
        assertStoreImage(host, false, "com.img.b");
        assertStoreImage(host, true, "com.side");
        config.nextImage();
        assertEquals(0, config.imageIndex);
    }

    private void assertStoreImage(Activity host, boolean sidecar, String packageName) {
        // A fresh ImageView is set as the content view. Once its picture has loaded, a click must
        // open the market page of the expected package.
        ImageView view = new ImageView(host);
        host.setContentView(view);
        if (sidecar) {
            config.showSidecar(host, view);
        } else {
            config.showImage(host, view);
        }
        waitFor("promo picture", () -> view.getDrawable() != null);
        view.performClick();
        assertEquals("market://details?id=" + packageName, shadowOf(host).getNextStartedActivity().getDataString());
    }

    /** Runs the cascade until it opens AdsInterstitial; a cooldown started by another branch is waited out. */
    private static Intent showUntilInterstitial(Activity host) {
        // Makes up to 300 tries, idling the main looper 20 s after each miss so a running cooldown
        // expires. Any activity that does start must be AdsInterstitial.
        for (int i = 0; i < 300; i++) {
            AdManager.getInstance().maybeShowInterstitial(host, true);
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null) {
                assertEquals(AdsInterstitial.class.getName(), next.getComponent().getClassName());
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        fail("no interstitial shown");
        return null;
    }

    private static App promo(String logo, String packageName) {
        // This App is the promo model from app.model, not the app.core.App of the other tests.
        // Only its logo and package name are set.
        App item = new App();
        item.setLogo(logo);
        item.setPackageName(packageName);
        return item;
    }

    private static Object field(Media media, String name) throws Exception {
        // Reads a private Media field by reflection. A primitive field comes back boxed, so
        // viewCount compares equal to the Integer 42.
        Field f = Media.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(media);
    }
}
