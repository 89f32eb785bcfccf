/*
 * Main screen that turns a reels-tray JSON body into a sorted list of story entries, with an ad
 * placeholder at every eighth slot, and shows it in a RecyclerView. It also routes drawer, menu,
 * profile and back actions. The first body comes from the launching intent. Later ones come from
 * asynchronous OkHttp requests, whose callbacks store the body in response and post work to the UI
 * thread keyed by action. Opening a story or MyActivity needs both storage permissions. When they
 * are missing, selectedPosition and pendingMyActivity remember what to open once
 * onRequestPermissionsResult reports a grant.
 */
package com.priverex.storysaver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.ads.UnityAds;

import app.ads.AdManager;
import app.ads.LoaderDialog;
import app.core.App;
import app.core.AppConfig;
import app.media.StoryAdapter;
import app.sort.NameComparator;
import app.sort.ReverseTimeComparator;
import app.sort.TimeComparator;
import app.ui.Drawer;

import java.util.ArrayList;
import java.util.Collections;

import app.api.ReelsCallback;
import app.api.RequestInterceptor;

import model.FileEntry;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import text.CustomTypefaceSpan;

public class DashBoard extends AppCompatActivity implements Drawer.DrawerListener, StoryAdapter.OnStoryClickListener, ReelsCallback.ReelsListener {
    AppConfig config = AppConfig.getInstance();

    FrameLayout adBar;
    StoryAdapter adapter;
    /**
     * Copied once when the activity is constructed, so a later change to config.apiBaseUrl is not
     * seen here.
     */
    String apiBaseUrl = config.apiBaseUrl;
    Drawer navigationDrawer;
    LoaderDialog storyLoader;
    /**
     * True when the last permission request came from the drawer's MyActivity item, false when it
     * came from a story click. The permission callback uses it to choose what to open.
     */
    boolean pendingMyActivity = false;
    DrawerLayout drawerLayout;
    RecyclerView recyclerView;
    /**
     * Latest raw JSON body. It is set from the intent extra in onCreate and overwritten by
     * onResponse before loadStories parses it.
     */
    String response;
    /**
     * Story index saved by onItemClick, so the permission callback can open the same entry after a
     * grant.
     */
    int selectedPosition;

    /**
     * hasPermissions passes only when both of these are granted.
     */
    private final String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Backing list for the adapter. It holds real entries plus placeholder entries whose fields
     * all equal the marker string; the sort menu finds and drops the placeholders by that string.
     */
    ArrayList<FileEntry> stories = new ArrayList<>();
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;

    /**
     * Requests the user's own info; the result comes back through onResponse with action 2,
     * while the reels tray uses action 1.
     */
    private void fetchUserInfo(){
        storyLoader.show();
        String userInfoUrl = apiBaseUrl+"users/"+ App.getUserId()+"/info/";
        // A new client is built for each request, each with its own RequestInterceptor bound to
        // this activity.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new RequestInterceptor(this));
        OkHttpClient httpClient = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(userInfoUrl);
        requestBuilder.header("User-Agent",config.userAgent);
        requestBuilder.header("Connection","close");
        requestBuilder.header("language","en");
        requestBuilder.header("Accept","*/*");
        requestBuilder.header("X-IG-Capabilities","3QI=");
        requestBuilder.header("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
        // enqueue returns at once; if the request gets no answer, onFailure hides the loader
        // again.
        httpClient.newCall(requestBuilder.build()).enqueue(new ReelsCallback(this,2));
    }

    private void initUnityAds() {
        // Any exception from ad setup is caught, so a failure here does not abort onCreate.
        try {
            UnityAds.addListener(new DashBoardAdListener(this));
            UnityAds.initialize(getApplicationContext(), "YOUR_UNITY_GAME_ID",new AdsInitListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the story list from the "tray" array in the last response and installs a new
     * adapter. Any missing field or unparseable timestamp aborts the whole load: the previous list
     * and adapter are kept and the loader hides.
     */
    final void loadStories() {
        // A copy is taken before clear() empties the list, so the catch block can put the old
        // entries back.
        ArrayList<FileEntry> previous = new ArrayList<>(this.stories);
        try {
            // Parsing the top-level object happens before the list is cleared, so a malformed body
            // fails with the old entries still in place.
            JSONArray tray = new JSONObject(this.response).getJSONArray("tray");
            this.stories.clear();
            if (tray.length() > 0) {
                for (int i = 0; i < tray.length(); i++) {
                    String username = tray.getJSONObject(i).getJSONObject("user").getString("username");
                    String fullName = tray.getJSONObject(i).getJSONObject("user").getString("full_name");
                    String id = tray.getJSONObject(i).getString("id");
                    String profilePicUrl = tray.getJSONObject(i).getJSONObject("user").getString("profile_pic_url");
                    String latestReel = tray.getJSONObject(i).getString("latest_reel_media");
                    // Both values are treated as seconds: latest_reel_media is parsed as a Unix
                    // timestamp and compared with currentTimeMillis divided by 1000.
                    long currentTime = System.currentTimeMillis() / 1000L;
                    long reelTime = Long.parseLong(latestReel);
                    double diff = currentTime - reelTime;
                    double hours = diff / 3600.0;
                    String times;
                    // %.0f rounds half up: a 9000 s gap is 2.5 h and prints "3 hours ago".
                    String formattedHours = String.format("%.0f", Double.valueOf(hours));
                    if (hours > 2.0) {
                        times = formattedHours + " hours ago";
                    } else if (hours > 1.0) {
                        times = formattedHours + (formattedHours.equals("1") ? " hour ago" : " hours ago");
                    } else {
                        // Under an hour, 600 s gives "10 minutes ago". A gap of 120 s or less, or
                        // a negative gap from a future timestamp, gives "few moments ago".
                        double minutes = diff / 60.0;
                        String formattedMinutes = String.format("%.0f", Double.valueOf(minutes));
                        times = minutes > 2.0 ? formattedMinutes + " minutes ago" : "few moments ago";
                    }
                    FileEntry entry = new FileEntry();
                    entry.setUsername(username);
                    entry.setFullName(fullName);
                    entry.setId(id);
                    entry.setProfilePicUrl(profilePicUrl);
                    entry.setTimeAgo(times);
                    entry.setLatestReelMedia(latestReel);
                    this.stories.add(entry);
                }
            }
            // The list is sorted with ReverseTimeComparator, the same order the menu_2 item
            // restores later.
            Collections.sort(this.stories, new ReverseTimeComparator());
            // Every 8th position holds a placeholder entry for a native ad
            for (int i = 0; i < this.stories.size(); i++) {
                // Each insert grows the list while i keeps advancing. So 20 stories end with
                // placeholders at 8 and 16 and a size of 22: eight real entries first, then seven
                // between placeholders. Eight or fewer stories get none.
                if (i != 0 && i % 8 == 0) {
                    FileEntry adEntry = new FileEntry();
                    adEntry.setUsername("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                    adEntry.setFullName("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                    adEntry.setId("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                    adEntry.setProfilePicUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                    adEntry.setTimeAgo("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                    adEntry.setLatestReelMedia("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                    this.stories.add(i, adEntry);
                }
            }
            // Each successful load builds a new adapter instead of notifying the old one.
            this.storyLoader.hide();
            this.adapter = new StoryAdapter(this, this.stories, this);
            this.recyclerView.setAdapter(this.adapter);
        } catch (Exception e) {
            e.printStackTrace();
            this.stories.clear();
            this.stories.addAll(previous);
            this.storyLoader.hide();
        }
    }

    /**
     * Reloads the reels tray with the same headers as fetchUserInfo. The loader shown here is
     * hidden by loadStories when the body is handled, or by onFailure.
     */
    private void fetchReelsTray(){
        storyLoader.show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new RequestInterceptor(this));
        OkHttpClient httpClient = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(apiBaseUrl + "feed/reels_tray");
        requestBuilder.header("User-Agent",config.userAgent);
        requestBuilder.header("Connection","close");
        requestBuilder.header("language","en");
        requestBuilder.header("Accept","*/*");
        requestBuilder.header("X-IG-Capabilities","3QI=");
        requestBuilder.header("Content-type","application/x-www-form-urlencoded; charset=UTF-8");
        httpClient.newCall(requestBuilder.build()).enqueue(new ReelsCallback(this,1));
    }

    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this,permissions, 0);
    }

    /**
     * Drawer positions: 0 only closes the drawer, 1 opens MyActivity behind the storage
     * permissions, 2 shares a store link, 3 opens this app's store page, 4 searches the
     * publisher's apps, 5 opens SavedActivity. Any other value does nothing.
     */
    @Override
    public void onDrawerItemClick(int i) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
        if (i != 0) {
            String shareText = "\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
            if (i == 1) {
                // This is set before the permission check. If a request is needed, the grant
                // callback then opens MyActivity rather than a story.
                pendingMyActivity = true;
                if (hasPermissions(requiredPermissions)) {
                    startActivity(new Intent(this,MyActivity.class));
                } else {
                    requestPermissions(requiredPermissions);
                }
            } else if (i == 2) {
                shareText = "Hey, I have got best application for save story from Instagram. You can download from here:" + shareText;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                try {
                    startActivity(Intent.createChooser(intent, "Share App by..."));
                } catch (ActivityNotFoundException notFound) {
                    Toast.makeText(getApplicationContext(), "No Application can found", Toast.LENGTH_SHORT).show();
                }
            } else if (i == 3) {
                try {
                    // The market: scheme is tried first. If no app handles it, the same page opens
                    // over http.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException notFound) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            } else if (i == 4) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample Studio")));
                } catch (ActivityNotFoundException notFound) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample Studio")));
                }
            } else if (i == 5) {
                startActivity(new Intent(this,SavedActivity.class));
            }
        }
    }

    @Override
    public void onProfileClick() {
        if (this.drawerLayout != null) {
            this.drawerLayout.closeDrawers();
        }
        // With no stored user info it is fetched first; otherwise the profile opens
        // directly.
        if (this.config.userInfo.equals("")) {
            fetchUserInfo();
        } else {
            startActivity(new Intent(this, ProfileActivity.class));
        }
    }

    @Override
    public void onLogoutClick() {
        if (this.drawerLayout != null) {
            this.drawerLayout.closeDrawers();
        }
        // The dialog is cancelable, so tapping outside dismisses it without running either button
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Logout!");
        builder.setMessage("Are you sure you want to Logout?");
        builder.setPositiveButton("Yes", new LogoutClickListener(this));
        builder.setNegativeButton("NO", new CancelClickListener(this));
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // An open drawer consumes the back press without showing the dialog.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        // super.onBackPressed is never called, so back alone never finishes this activity. It only
        // closes the drawer or shows this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Rate this app");
        builder.setMessage("If you enjoy this app, please take a moment to rate this app. It won't take more than a minute. Thank you for your support!");
        builder.setPositiveButton("RATE", new RateAppListener(this));
        builder.setNegativeButton("NO, THANKS", new DismissClickListener(this));
        builder.setNeutralButton("EXIT", new ExitClickListener(this));
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dash);
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.initUnityAds();
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setTitle(App.getFullName());
        this.getSupportActionBar().setSubtitle(App.getUserName());
        AdManager.getInstance().maybeShowInterstitial(this, true);
        // Toolbar TextViews are matched by their text, so this must run after the title and
        // subtitle are set. Children whose text equals neither are left unchanged.
        int i = 0;
        while (i < this.toolbar.getChildCount()) {
            View view = this.toolbar.getChildAt(i);
            if ((view instanceof TextView)) {
                TextView textView = (TextView)view;
                if ((textView.getText().equals(this.toolbar.getTitle())) || (textView.getText().equals(this.toolbar.getSubtitle()))) {
                    textView.setTypeface(this.config.typeface);
                }
            }
            ++i;
        }
        // The loader must exist before loadStories, which hides it, and before any fetch, which
        // shows it.
        this.storyLoader = new LoaderDialog(this);
        this.drawerLayout = this.findViewById(R.id.drawer_layout);
        this.navigationDrawer = ((Drawer)this.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer));
        this.navigationDrawer.setListener(this);
        this.drawerToggle = new DashBoardDrawerToggle(this,this,this.drawerLayout,this.toolbar,R.string.drawer_open,R.string.drawer_close);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // View.post queues RefreshRunnable on the UI thread, so it runs after this onCreate pass
        // finishes.
        this.drawerLayout.post(new RefreshRunnable(this));
        this.adBar = findViewById(R.id.adbar);
        AdManager.getInstance().showBannerAd(this, adBar);
        // The RecyclerView gets its layout manager here, before loadStories attaches the first
        // adapter.
        this.recyclerView = this.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this.recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // The first tray arrives in the launching intent under the key "RESPONCE", so no request
        // is made on start.
        response = getIntent().getExtras().getString("RESPONCE");
        this.loadStories();
        config.nextImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dash, menu);
        styleMenuItem(menu.findItem(R.id.menu_1));
        styleMenuItem(menu.findItem(R.id.menu_2));
        styleMenuItem(menu.findItem(R.id.menu_3));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer and refresh reloads the tray. The three sort items reorder the
        // current list and notify the existing adapter. Every path then returns the superclass
        // result.
        int i = item.getItemId();
        if (i != android.R.id.home) {
            if (i != R.id.refresh) {
                // Insertion counter shared by whichever sort branch runs. Starting at 0 puts
                // placeholders at 8, 16 and so on, as in loadStories.
                int position = 0;
                switch (i) {
                    case R.id.menu_1:
                        // Drop the ad placeholders, re-sort, then insert them again
                        for (int j = 0; j < stories.size(); j++) {
                            // Placeholders are recognised by a full name equal to the marker
                            // string. Removing them first keeps the sort from mixing them in with
                            // real entries.
                            if (stories.get(j).getFullName().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")) {
                                stories.remove(j);
                            }
                        }
                        Collections.sort(stories, new NameComparator());
                        for (; position < stories.size(); position++) {
                            if (position != 0 && position % 8 == 0) {
                                FileEntry adEntry = new FileEntry();
                                adEntry.setUsername("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setFullName("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setId("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setProfilePicUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setTimeAgo("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setLatestReelMedia("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                stories.add(position, adEntry);
                            }
                        }
                        // Only the existing adapter is notified here; unlike a refresh, no new
                        // adapter is built.
                        adapter.notifyDataSetChanged();
                        break;
                    // Same steps with ReverseTimeComparator, giving the order loadStories
                    // produces.
                    case R.id.menu_2:
                        for (int j = 0; j < stories.size(); j++) {
                            if (stories.get(j).getFullName().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")) {
                                stories.remove(j);
                            }
                        }
                        Collections.sort(stories, new ReverseTimeComparator());
                        for (; position < stories.size(); position++) {
                            if (position != 0 && position % 8 == 0) {
                                FileEntry adEntry = new FileEntry();
                                adEntry.setUsername("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setFullName("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setId("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setProfilePicUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setTimeAgo("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setLatestReelMedia("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                stories.add(position, adEntry);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    // Same steps with TimeComparator.
                    case R.id.menu_3:
                        for (int j = 0; j < stories.size(); j++) {
                            if (stories.get(j).getFullName().equals("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf")) {
                                stories.remove(j);
                            }
                        }
                        Collections.sort(stories, new TimeComparator());
                        for (; position < stories.size(); position++) {
                            if (position != 0 && position % 8 == 0) {
                                FileEntry adEntry = new FileEntry();
                                adEntry.setUsername("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setFullName("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setId("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setProfilePicUrl("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setTimeAgo("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                adEntry.setLatestReelMedia("zyxadcwjbrjdvbchbsvcfgutgncmvkfirheufbbfudbgf");
                                stories.add(position, adEntry);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            } else {
                // The reloaded tray arrives through onResponse and rebuilds the list with a
                // fresh adapter.
                fetchReelsTray();
            }
        } else {
            this.drawerLayout.openDrawer(Gravity.START);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * requestPermissions always uses request code 0, so the code is not inspected. A denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The flag tells which flow asked: the drawer's MyActivity item, or a story click
            // whose index was saved in selectedPosition.
            if (pendingMyActivity) {
                startActivity(new Intent(this,MyActivity.class));
            } else {
                Intent intent = new Intent(this,ShowActivity.class);
                intent.putExtra("POSITION", selectedPosition);
                intent.putExtra("ID", stories.get(selectedPosition).getId());
                intent.putExtra("USERNAME",stories.get(selectedPosition).getUsername());
                intent.putExtra("FULLNAME",stories.get(selectedPosition).getFullName());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so AppConfig refills the banner_ad view each
        // time, not only on creation.
        config.showImage(this,findViewById(R.id.banner_ad));
    }

    /**
     * Returns false at the first permission that is not granted and true when all are granted. An
     * empty array gives true.
     */
    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the position and clears pendingMyActivity before checking permissions, so a later
     * grant opens this story. The extras carry the position and the entry's id, username and full
     * name.
     */
    @Override
    public void onItemClick(int i) {
        selectedPosition = i;
        pendingMyActivity = false;
        if (hasPermissions(requiredPermissions)) {
            Intent intent = new Intent(this,ShowActivity.class);
            intent.putExtra("POSITION", i);
            intent.putExtra("ID", stories.get(i).getId());
            intent.putExtra("USERNAME",stories.get(i).getUsername());
            intent.putExtra("FULLNAME",stories.get(i).getFullName());
            startActivity(intent);
        } else {
            requestPermissions(requiredPermissions);
        }
    }

    /**
     * Wraps the whole title in a CustomTypefaceSpan with AppConfig's typeface.
     * SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either end take the span too.
     */
    private void styleMenuItem(MenuItem menuItem) {
        SpannableString spannableString = new SpannableString(menuItem.getTitle());
        spannableString.setSpan(new CustomTypefaceSpan("", this.config.typeface), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spannableString);
    }

    /**
     * The body is stored before the runnable is posted, so anything it triggers on the UI thread,
     * such as loadStories, reads the new response.
     */
    @Override
    public void onResponse(String response, int action) {
        this.response = response;
        runOnUiThread(new DashBoardActionRunnable(this, action));
    }

    /**
     * A request that got no answer hides the loader and shows why.
     */
    @Override
    public void onFailure(String message) {
        // The loader and the Toast are touched from the UI thread, hence runOnUiThread.
        runOnUiThread(() -> {
            this.storyLoader.hide();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }
}
