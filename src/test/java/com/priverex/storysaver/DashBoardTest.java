/*
 * Drives DashBoard and ProfileActivity under Robolectric after TestSupport's login(). open() lets
 * LoginActivity start the dashboard and builds it from the intent LoginActivity started. Storage
 * is then denied again, so every tap that needs it first raises a permission request. Helpers read
 * the tray rows from the recycler view, answer that request, and tap drawer items while returning
 * whatever they started. Started intents come off the shadow's queue one at a time, so each test
 * must read them in the order they were started.
 */
package com.priverex.storysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.App;
import app.media.StoryAdapter;

/** Story tray, drawer, profile. */
public class DashBoardTest extends TestSupport {
    /**
     * The web store page. The last test registers a browser for it, so the rate item can fall back
     * to this address.
     */
    static final String STORE = "http://play.google.com/store/apps/details?id=com.priverex.storysaver";
    /**
     * Both storage permissions, in the order the dashboard is expected to request them.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The action Robolectric records for a permission request, so a request shows up among the
     * started activities.
     */
    static final String REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * The tray in its default order. Null stands for position 8, the ad placeholder row, which is
     * not shown.
     */
    static final List<String> NEWEST = Arrays.asList("Jon Jones", "Ben Brown", "Hal Hart", "Eva Evans", "Amy Adams",
            "Cara Cole", "Ivy Irwin", "Finn Ford", null, "Dan Dietz", "Gia Grant");

    /** The dashboard as LoginActivity opens it; storage is granted only for LoginActivity's start. */
    DashBoard open() throws Exception {
        // Denying storage again after setup makes later row and drawer taps issue the request that
        // grantStorage answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent LoginActivity started for DashBoard carries the tray response it fetched, and
        // the dashboard is built from it.
        DashBoard dash = Robolectric.buildActivity(DashBoard.class, nextStarted(login, DashBoard.class)).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        return dash;
    }

    /** The tray as shown: each row's full name, null for an ad placeholder. */
    static List<String> names(DashBoard dash) {
        List<String> names = new ArrayList<>();
        // findAll returns the row views in display order. A hidden row is recorded as null rather
        // than skipped, so list indexes match tray positions.
        for (View row : findAll(dash.recyclerView, R.id.main_linear)) {
            names.add(row.isShown() ? text(row, R.id.fullname) : null);
        }
        return names;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(DashBoard dash, int position) {
        return findAll(dash.recyclerView, R.id.main_linear).get(position);
    }

    static void grantStorage(DashBoard dash) {
        // Checks that the pending request names both storage permissions and that nothing else
        // started before the grant.
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(dash).getLastRequestedPermission().requestedPermissions));
        assertNull(shadowOf(dash).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Two zeros equal PackageManager.PERMISSION_GRANTED for both permissions. The request code
        // passed is 0.
        dash.onRequestPermissionsResult(0, STORAGE, new int[]{0, 0});
    }

    /** Opens the drawer with the home item, taps item i and returns what it started. */
    static Intent drawerItem(DashBoard dash, int i) {
        // The home menu item opens the drawer. The item click must close it again before anything
        // is read.
        shadowOf(dash).clickMenuItem(android.R.id.home);
        assertTrue(dash.drawerLayout.isDrawerOpen(Gravity.START));
        shadowOf((ListView) dash.findViewById(R.id.drawer_list)).performItemClick(i);
        assertFalse(dash.drawerLayout.isDrawerOpen(Gravity.START));
        // Returns null when the item started nothing, as item 0 does.
        return shadowOf(dash).getNextStartedActivity();
    }

    @Test
    public void trayRowOpensItsStoriesOnceStorageIsGranted() throws Exception {
        long start = System.currentTimeMillis(); // the stand-in's story ages count from just before this
        DashBoard dash = open();
        assertEquals(NEWEST, names(dash));
        assertEquals("jon", text(row(dash, 0), R.id.username));
        // The first row's label depends on elapsed wall time, so it is checked only when setup
        // took under 50 seconds.
        if (System.currentTimeMillis() - start < 50000) {
            assertEquals("few moments ago", text(row(dash, 0), R.id.time)); // 60 s old
        }
        // The pattern accepts 30 to 39 minutes because the age keeps growing while the test runs.
        assertTrue(text(row(dash, 6), R.id.time).matches("3\\d minutes ago")); // 1800 s
        assertEquals("3 hours ago", text(row(dash, 9), R.id.time));
        assertEquals("13 hours ago", text(row(dash, 10), R.id.time));
        // Waits until every row except the placeholder at 8 shows a loaded picture, meaning a
        // drawable that was not created from the logo resource.
        waitFor("pictures", () -> {
            for (int i = 0; i < NEWEST.size(); i++) {
                ImageView image = row(dash, i).findViewById(R.id.image);
                if (i != 8 && (image.getDrawable() == null || shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.logo)) {
                    return false;
                }
            }
            return true;
        });

        // The first tap only raises the permission request. After grantStorage, ShowActivity
        // starts with the row's position, id, username and full name as extras.
        row(dash, 9).performClick();
        assertEquals(REQUEST, shadowOf(dash).getNextStartedActivity().getAction());
        grantStorage(dash);
        Intent show = shadowOf(dash).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(9, show.getIntExtra("POSITION", -1));
        assertEquals("5", show.getStringExtra("ID"));
        assertEquals("dan", show.getStringExtra("USERNAME"));
        assertEquals("Dan Dietz", show.getStringExtra("FULLNAME"));

        // Storage is now granted, so this tap starts ShowActivity directly, with the top row's id.
        row(dash, 0).performClick();
        assertEquals("11", shadowOf(dash).getNextStartedActivity().getStringExtra("ID"));
    }

    @Test
    public void sortItemsKeepThePlaceholderAndRefreshRebuildsOnce() throws Exception {
        DashBoard dash = open();
        // menu_1 sorts the rows by full name. The placeholder stays at position 8 while the real
        // rows sort around it.
        dash.toolbar.getMenu().performIdentifierAction(R.id.menu_1, 0);
        assertEquals(Arrays.asList("Amy Adams", "Ben Brown", "Cara Cole", "Dan Dietz", "Eva Evans", "Finn Ford",
                "Gia Grant", "Hal Hart", null, "Ivy Irwin", "Jon Jones"), names(dash));
        // menu_3 gives another order, again with the placeholder fixed at 8. menu_2 then restores
        // the default order.
        dash.toolbar.getMenu().performIdentifierAction(R.id.menu_3, 0);
        assertEquals(Arrays.asList("Gia Grant", "Dan Dietz", "Finn Ford", "Ivy Irwin", "Amy Adams", "Cara Cole",
                "Eva Evans", "Hal Hart", null, "Ben Brown", "Jon Jones"), names(dash));
        dash.toolbar.getMenu().performIdentifierAction(R.id.menu_2, 0);
        assertEquals(NEWEST, names(dash));

        dash.toolbar.getMenu().performIdentifierAction(R.id.menu_1, 0);
        // A refresh replaces the adapter, so a change in its identity signals that the reload
        // finished. The reload also drops the name sort and returns the default order.
        StoryAdapter before = dash.adapter;
        dash.toolbar.getMenu().performIdentifierAction(R.id.refresh, 0);
        waitFor("tray reloaded", () -> dash.adapter != before);
        assertEquals(NEWEST, names(dash));

        // A refused reload leaves the list as it was.
        dash.getSharedPreferences("COOKIE_PREF_demo", 0).edit().clear().commit();
        // With the cookie preferences for demo cleared, the reply contains login_required. The
        // stories list and rows must be left unchanged and the loader hidden.
        dash.toolbar.getMenu().performIdentifierAction(R.id.refresh, 0);
        waitFor("refusal", () -> dash.response.contains("login_required"));
        Thread.sleep(100); // the answer is stored just before it is posted to the main thread
        // Running the main looper delivers the posted handling before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, dash.stories.size());
        assertEquals(NEWEST, names(dash));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // so does a tray whose entry lacks its user
        dash.onResponse("{\"tray\":[{\"id\":\"1\"}]}", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, dash.stories.size());
        // a reload that gets no answer hides the loader and says why
        dash.apiBaseUrl = "http://127.0.0.1:1/api/v1/";
        dash.toolbar.getMenu().performIdentifierAction(R.id.refresh, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("message", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerItemsDoTheirActions() throws Exception {
        DashBoard dash = open();
        ArrayList<View> nav = new ArrayList<>();
        // The toolbar's navigation button is found by its content description. Two clicks open the
        // drawer and then close it.
        dash.toolbar.findViewsWithText(nav, "Open navigation drawer", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        nav.get(0).performClick();
        assertTrue(dash.drawerLayout.isDrawerOpen(Gravity.START));
        nav.get(0).performClick();
        assertFalse(dash.drawerLayout.isDrawerOpen(Gravity.START));

        // Item 0 starts nothing. Item 1 needs storage, so it first yields the permission request
        // and starts MyActivity only after the grant.
        assertNull(drawerItem(dash, 0));
        assertEquals(REQUEST, drawerItem(dash, 1).getAction());
        grantStorage(dash);
        assertEquals(MyActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // Item 2 starts a chooser whose wrapped text ends with a newline and the web store
        // address. Items 3 and 4 open market links, and item 5 opens SavedActivity.
        Intent share = drawerItem(dash, 2);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + STORE));
        assertEquals("market://details?id=com.priverex.storysaver", drawerItem(dash, 3).getDataString());
        assertEquals("market://search?q=pub:Sample Studio", drawerItem(dash, 4).getDataString());
        assertEquals(SavedActivity.class.getName(), drawerItem(dash, 5).getComponent().getClassName());

        // Without a store app the web page opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(dash.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), browser);
        assertEquals(STORE, drawerItem(dash, 3).getDataString());
    }

    @Test
    public void backClosesTheDrawerThenAsksForARating() throws Exception {
        DashBoard dash = open();
        shadowOf(dash).clickMenuItem(android.R.id.home);
        // The first back press only closes the open drawer. No rating dialog appears yet.
        dash.onBackPressed();
        assertFalse(dash.drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the drawer closed, back shows the rating dialog. Its positive button opens the
        // market page and keeps the activity, while the neutral button on a second dialog finishes
        // it.
        dash.onBackPressed();
        assertEquals("Rate this app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.priverex.storysaver", shadowOf(dash).getNextStartedActivity().getDataString());
        assertFalse(dash.isFinishing());
        dash.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(dash.isFinishing());
    }

    /** Confirms the open logout dialog and checks the session is gone. */
    static void assertLoggedOut(Activity from) {
        // Positive confirms the logout. The login screen must start as a new, cleared task, so
        // back cannot return to the screens of the ended session.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // The session is gone: not logged in, an empty user name, and the calling screen
        // finishing.
        assertFalse(App.isLoggedIn());
        assertEquals("", App.getUserName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void drawerLogoutAsksThenClearsTheSession() throws Exception {
        DashBoard dash = open();
        shadowOf(dash).clickMenuItem(android.R.id.home);
        // The logout view closes the drawer before asking. Negative keeps the session, and a
        // second tap is confirmed through assertLoggedOut.
        dash.findViewById(R.id.logout).performClick();
        assertFalse(dash.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals("Logout!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(App.isLoggedIn());
        dash.findViewById(R.id.logout).performClick();
        assertLoggedOut(dash);
    }

    @Test
    public void headerFetchesTheUserAndTheProfileShowsIt() throws Exception {
        DashBoard dash = open();
        shadowOf(dash).clickMenuItem(android.R.id.home);
        // The first header tap fetches the user before starting ProfileActivity. The profile's
        // counts, name and handle are then checked against the demo user's values.
        dash.findViewById(R.id.header).performClick();
        Intent intent = nextStarted(dash, ProfileActivity.class);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        assertEquals("3", profile.postCountView.getText().toString());
        assertEquals("3", profile.followersCountView.getText().toString());
        assertEquals("10", profile.followingCountView.getText().toString());
        assertEquals("Demo User", profile.fullNameView.getText().toString());
        assertEquals("@demo", profile.usernameView.getText().toString());
        // The picture loads asynchronously. The progress bar is gone once it has loaded, and the
        // drawable must not be the logo fallback.
        waitFor("picture", () -> profile.progressBar.getVisibility() == View.GONE);
        assertTrue(shadowOf(profile.profileImage.getDrawable()).getCreatedFromResId() != R.drawable.logo);

        // Once fetched, the header opens the profile at once.
        dash.findViewById(R.id.header).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());

        // Logout from the profile menu follows the same confirmation path as the drawer's.
        shadowOf(profile).clickMenuItem(R.id.logout);
        assertEquals("Logout!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertLoggedOut(profile);
    }
}
