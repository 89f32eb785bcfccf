/*
 * Starts LoginActivity under Robolectric in several states and follows each outcome. These are the
 * splash and two buttons on a first start, the no-network dialog, the login web page FaceActivity
 * opens for either button, a rejected session, and a saved user who goes straight to DashBoard.
 * TestSupport's helpers post the login form, finish the login page and return the started intent.
 * LoginActivity starts FaceActivity for a result, and the DashBoard intent carries the tray
 * response under the RESPONCE key.
 */
package com.priverex.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.core.App;

/** Start and login. */
public class LoginTest extends TestSupport {

    @Test
    public void firstStartShowsTheTwoLoginButtons() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Once the ad config has answered, the splash is gone, both buttons show, and the config
        // holds a screen width and a typeface.
        waitFor("ad config answered", () -> activity.loaded);
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
        assertTrue(activity.instaButton.isShown());
        assertTrue(activity.faceButton.isShown());
        assertTrue(config.screenWidth > 0);
        assertNotNull(config.typeface);
    }

    @Test
    public void withoutNetworkTheDialogsOkFinishes() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the start offline, and OK on the No Internet dialog finishes
        // the activity. A second instance reached through faceButton also finishes on the dialog's
        // positive button.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        second.faceButton.performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
    }

    @Test
    public void loginButtonLogsInAndOpensTheDashBoard() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.instaButton.performClick();
        // instaButton starts FaceActivity for a result with WHAT false. Reading it with a default
        // of true makes a missing extra fail the check.
        Intent faceIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse(faceIntent.getBooleanExtra("WHAT", true));

        // The form is posted before the login page finishes. The stored login is then read once
        // FaceActivity finishes on its own with RESULT_OK.
        postLoginForm("accounts/login/", "demo", "demo123");
        FaceActivity face = finishLoginPage(faceIntent).get();
        WebView webView = face.findViewById(R.id.webview);
        assertEquals(server.webBaseUrl() + "accounts/login/", shadowOf(webView).getLastLoadedUrl());
        waitFor("login stored", face::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(face).getResultCode());
        assertEquals("1", App.getUserId());
        assertEquals("Demo User", App.getFullName());
        assertTrue(App.isLoggedIn());
        // At least two cookies must be stored in the per-user preference file for demo.
        assertTrue(face.getSharedPreferences("COOKIE_PREF_demo", 0).getInt("cookie_count", 0) >= 2);

        // Feeding RESULT_OK back makes LoginActivity start DashBoard with a tray response and
        // finish.
        shadowOf(activity).receiveResult(faceIntent, Activity.RESULT_OK, null);
        Intent dash = nextStarted(activity, DashBoard.class);
        assertTrue(dash.getStringExtra("RESPONCE").contains("\"tray\""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void facebookButtonOpensItsLoginPage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.faceButton.performClick();
        Intent faceIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        FaceActivity face = Robolectric.buildActivity(FaceActivity.class, faceIntent).setup().get();
        assertEquals(server.webBaseUrl() + "accounts/login/facebook/", shadowOf((WebView) face.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void failStatusToastsItsMessageAndStays() {
        // The server rejects this session cookie, so the finished page toasts the status message
        // and FaceActivity stays open without a login.
        CookieManager.getInstance().setCookie(server.webBaseUrl(), "sessionid=expired");
        FaceActivity face = finishLoginPage(new Intent(RuntimeEnvironment.getApplication(), FaceActivity.class)).get();
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("login_required", ShadowToast.getTextOfLatestToast());
        assertFalse(face.isFinishing());
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void savedUserOpensTheDashBoardBehindTheSplash() throws Exception {
        login();
        // the ad config answers only after the tray
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are queued in held instead of running. After the tray sets openDashboard, the
        // executor is reset and the held tasks run here, and only then does DashBoard start.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        waitFor("tray", () -> activity.openDashboard);
        ShadowPausedAsyncTask.reset();
        held.forEach(Runnable::run);
        Intent dash = nextStarted(activity, DashBoard.class);
        assertTrue(dash.getStringExtra("RESPONCE").contains("amy"));
        assertTrue(activity.isFinishing());

        // a tray that gets no answer leaves the splash for the login buttons
        config.apiBaseUrl = "http://127.0.0.1:1/api/v1/";
        // Port 1 on loopback gives no answer. The toast names the host, and the splash gives way
        // to the login buttons.
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertEquals(View.GONE, offline.splashLayout.getVisibility());
        assertTrue(offline.instaButton.isShown());
    }
}
