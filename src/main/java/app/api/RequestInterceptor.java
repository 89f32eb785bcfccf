/*
 * Rebuilds each outgoing request with a Cookie header read from a per-user preferences file named
 * COOKIE_PREF_ plus the signed-in user name. The file holds a count under cookie_count and the
 * cookies under the keys "0", "1" and so on.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.Locale;

import app.core.App;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds a Cookie header built from the cookies FaceLoginResponseTask stored for the current user.
 */
public class RequestInterceptor implements Interceptor {
    final Context context;

    public RequestInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Lowercasing and trimming make the same name with different case or surrounding spaces
        // map to the same preferences file.
        String userKey = App.getUserName().toLowerCase(Locale.getDefault()).trim();
        SharedPreferences cookiePrefs = context.getSharedPreferences("COOKIE_PREF_" + userKey, Context.MODE_PRIVATE);
        StringBuilder header = new StringBuilder();
        // The count is read from prefs on every pass; a missing key gives 0, so no header is
        // added.
        for (int i = 0; i < cookiePrefs.getInt("cookie_count", 0); i++) {
            // A stored cookie reads "name=value; path=/; ...": only its first pair is sent
            String pair = cookiePrefs.getString(String.valueOf(i), "").split(";")[0].trim();
            if (!pair.isEmpty()) {
                // Pairs are joined with "; ": stored "a=1; path=/" and "b=2" become "a=1; b=2".
                header.append(header.length() > 0 ? "; " : "").append(pair);
            }
        }
        Request.Builder builder = chain.request().newBuilder();
        // With no stored pair the request goes on unchanged rather than carrying an empty Cookie
        // header.
        if (header.length() > 0) {
            builder.header("Cookie", header.toString());
        }
        return chain.proceed(builder.build());
    }
}
