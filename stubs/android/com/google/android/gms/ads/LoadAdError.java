// Stand-in for Google Mobile Ads LoadAdError: the code and message of a failed ad load.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class LoadAdError {

    private final int code;
    private final String message;

    /**
     * Only code and message; the SDK constructor also takes domain, cause and response info.
     */
    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    // What every stand-in load ends in: the listener it has when the main looper runs this is told.
    static void postNoFill(Supplier<AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            }
        });
    }
}
