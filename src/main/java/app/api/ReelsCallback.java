/*
 * Adapts OkHttp's asynchronous Callback to the narrower ReelsListener. A failure passes on only
 * the exception's message. A response passes the whole body as text, together with the what code
 * fixed at construction, so one listener can tell several requests apart.
 */
package app.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands a response's body text and the request's `what` code to the listener, on OkHttp's thread.
 */
public class ReelsCallback implements Callback {
    final ReelsListener listener;
    /**
     * Echoed back unchanged with every response; HighActivity passes 1.
     */
    final int what;

    public ReelsCallback(ReelsListener listener, int what) {
        this.listener = listener;
        this.what = what;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the body to its end and can be called only once per response.
        listener.onResponse(response.body().string(), what);
    }

    public interface ReelsListener {
        void onResponse(String response, int what);

        void onFailure(String message);
    }
}
