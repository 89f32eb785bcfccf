/*
 * Shows the login page in a WebView with JavaScript enabled and checks each finished page for a
 * sessionid cookie. When one appears, the cookie string is parsed into OkHttp cookies scoped to
 * the API host. An OkHttpClient with FaceCookieJar and HeaderInterceptor then requests
 * accounts/current_user. This activity is that request's Callback: a failure is ignored, and a
 * response body goes to FaceLoginResponseTask on the UI thread.
 */
package com.priverex.storysaver;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.AppConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Login screen: the web host's login page (WHAT false) or its Facebook login page (WHAT true) in a
 * WebView. Once the page's cookies hold a session, the current user is fetched with them and
 * FaceLoginResponseTask stores the login.
 */
public class FaceActivity extends AppCompatActivity implements Callback {
    AppConfig config = AppConfig.getInstance();
    /**
     * Cleared and refilled from the page's cookie string on every fetch.
     */
    List<Cookie> cookies = new ArrayList<>();
    SharedPreferences cookiePrefs;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LoginPageClient());
        boolean what = getIntent().getBooleanExtra("WHAT", false);
        webView.loadUrl(config.webBaseUrl + (what ? "accounts/login/facebook/" : "accounts/login/"));
    }

    // The page's cookies become the OkHttp cookies sent with the current-user request
    void fetchCurrentUser(String pageCookies) {
        HttpUrl api = HttpUrl.get(config.apiBaseUrl);
        cookies.clear();
        // CookieManager returns text like "a=1; sessionid=xyz". Splitting on ';' gives one
        // name=value per cookie, each parsed as if the API host had set it.
        for (String pair : pageCookies.split(";")) {
            Cookie cookie = Cookie.parse(api, pair.trim());
            // Cookie.parse returns null for a pair it cannot read, and such pairs are skipped.
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new FaceCookieJar(this)).addInterceptor(new HeaderInterceptor(this)).build();
        // enqueue runs the call on an OkHttp thread, so the reply arrives off the UI thread.
        client.newCall(new Request.Builder().url(config.apiBaseUrl + "accounts/current_user/?edit=true").build()).enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read on the network thread; only storing the login is moved to the UI
        // thread.
        runOnUiThread(new FaceLoginResponseTask(this, response.body().string()));
    }

    class LoginPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar hides after the first finished page and is not shown again for later pages.
            progressBar.setVisibility(View.GONE);
            String pageCookies = CookieManager.getInstance().getCookie(url);
            // Login passes through several pages. The user is fetched only once the cookie string
            // contains sessionid=, and again on every later page that still carries it.
            if (pageCookies != null && pageCookies.contains("sessionid=")) {
                fetchCurrentUser(pageCookies);
            }
        }
    }
}
