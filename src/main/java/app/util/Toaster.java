/*
 * Lets code running on any thread show a short message: the toast is queued on the main looper,
 * and show returns before the toast appears.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Toaster {
    /**
     * Shows a short toast. It is posted to the main thread, since the send loop calls it from its
     * own thread.
     */
    public static void show(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
