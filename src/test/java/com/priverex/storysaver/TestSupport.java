/*
 * Shared base for the app's Robolectric tests: before each test it drops the AppConfig and
 * AdManager singletons, starts a new StubServer on the sample data and points AppConfig's API and
 * web URLs at it, and after each test it stops that server. Background work posts its results to
 * the main looper, so waitFor keeps idling that looper and polling a condition until it holds or
 * 15 seconds pass. The login helpers post the login form directly, copy the returned cookies into
 * CookieManager, and then make FaceActivity's WebView report the finished login page. findAll and
 * nextStarted give tests the views and the started intents they assert on.
 */
package com.priverex.storysaver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ads.AdManager;
import app.core.AppConfig;
import stub.server.StubServer;

/**
 * Base of the app's tests: a fresh stand-in server on the sample data, AppConfig pointed at it,
 * and the waits that background work (OkHttp, AsyncTask, Glide) needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
    StubServer server;
    AppConfig config;

    @Before
    public void startServer() throws Exception {
        // Clearing the private singleton makes getInstance build a new config, so values a test
        // changed, such as the port 1 API URL, never reach the next test.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdManager.instance = null;
        // The path is relative to the working directory; every test gets a server with the same
        // sample data.
        server = StubServer.start(new File("stubs/server/sample/data.json"));
        config = AppConfig.getInstance();
        config.apiBaseUrl = server.apiBaseUrl();
        config.webBaseUrl = server.webBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // A 15-second deadline; the condition is polled about every 20 ms until then.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs what background threads have posted; without idling, results handed to the main
            // thread would never run and the condition could not turn true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The message names what was awaited, so a timeout shows which step hung.
        fail("timed out waiting for " + what);
    }

    /** The next activity started from activity of the expected class; others started before it are skipped. */
    static Intent nextStarted(Activity activity, Class<?> expected) {
        waitFor(expected.getSimpleName() + " started", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // Skips started intents with no component or of another class, such as an earlier
            // chooser, so only the expected activity counts.
            while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(expected.getName()))) {
                shadowOf(activity).getNextStartedActivity();
                next = shadowOf(activity).peekNextStartedActivity();
            }
            return next != null;
        });
        // The wait left the matching intent first in the queue, so this call takes exactly that
        // one.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * which is a dialog button constant; idling runs any work the click posted.
     */
    static void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts the stand-in's login form as the WebView would, and hands its cookies to CookieManager. */
    String postLoginForm(String path, String user, String password) throws Exception {
        // setDoOutput together with writing the body turns the request into a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.webBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + user + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the body completes the exchange before the headers are read.
        String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // Header names are compared without case; the status line's null key never matches.
            if ("set-cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // Each cookie is stored for the web base URL, so requests the app makes there
                    // carry the session.
                    CookieManager.getInstance().setCookie(server.webBaseUrl(), cookie);
                }
            }
        }
        return page;
    }

    /** Runs FaceActivity as the WebView login would end: the page finishes with the session cookie set. */
    ActivityController<FaceActivity> finishLoginPage(Intent intent) {
        ActivityController<FaceActivity> face = Robolectric.buildActivity(FaceActivity.class, intent).setup();
        WebView webView = face.get().findViewById(R.id.webview);
        // Reporting the login URL as finished lets FaceActivity read the session cookie and close.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, server.webBaseUrl() + "accounts/login/");
        return face;
    }

    /** Logs the sample user in through FaceActivity. */
    void login() throws Exception {
        postLoginForm("accounts/login/", "demo", "demo123");
        FaceActivity face = finishLoginPage(new Intent(RuntimeEnvironment.getApplication(), FaceActivity.class)).get();
        // FaceActivity finishes once it has accepted the login.
        waitFor("login", face::isFinishing);
    }

    /** Every view with that id below root, in order. */
    static <T extends View> List<T> findAll(View root, int id) {
        List<T> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, int id, List<T> found) {
        // The root itself is checked first, then its children depth-first, so the list follows
        // layout order.
        if (view.getId() == id) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
