// Stand-in for androidx ContextCompat: forwards permission checks to the framework Context.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Lacks androidx's null-permission check.
        return context.checkSelfPermission(permission);
    }
}
