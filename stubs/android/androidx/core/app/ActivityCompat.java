// Stand-in for androidx ActivityCompat: forwards permission requests to the framework Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls straight through, without androidx's pre-23 fallback.
        activity.requestPermissions(permissions, requestCode);
    }
}
