/*
 * Forwards info-level messages to Android's log under the caller's tag.
 */
package common.log;

import android.util.Log;

public class StatTracer {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
