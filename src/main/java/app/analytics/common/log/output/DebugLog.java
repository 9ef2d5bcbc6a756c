/*
 * Writes error messages and exceptions to logcat, with a static enabled switch.
 */
package app.analytics.common.log.output;

import android.util.Log;

public class DebugLog {
    public static boolean enabled = false;

    public static void error(String msg) {
        Log.e("MobclickAgent", msg);
    }

    public static void exception(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
