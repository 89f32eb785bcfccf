/*
 * Sends one synchronous request built from a URL, an HTTP method name and name-value pairs, and
 * returns the response body as text.
 */
package app.network;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One blocking HTTP request with the pairs url-encoded as its body.
 */
public class ApiClient {

    /**
     * Blocks the calling thread until the body is read. The pairs always go into a form body, so
     * the method must be one that allows a body, such as POST. A new OkHttpClient is built for
     * each call.
     */
    public String makeRequest(String url, String method, List<NameValuePair> pairs) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (NameValuePair pair : pairs) {
            body.add(pair.getName(), pair.getValue());
        }
        Request request = new Request.Builder().url(url).method(method, body.build()).build();
        // try-with-resources closes the response once the body is read; a network failure surfaces
        // as IOException.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
