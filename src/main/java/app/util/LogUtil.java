/*
 * Thin wrapper that sends debug-level messages to the Android log.
 */
package app.util;

import android.util.Log;

public class LogUtil {
    public static void debug(String tag,String msg){
        Log.d(tag,msg);
    }

}
