// Stand-in for android.support.v4.content.ContextCompat (Android support library): the served
// support-v4 (r7) has no ContextCompat. Only getColor, the member the app calls.
package android.support.v4.content;

import android.content.Context;
import android.os.Build;

public class ContextCompat {

    /** The colour of a resource id, from the context's theme where the platform has one. */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }
}
