package analytics.log;

import android.util.Log;

public class Log2 {
    /**
     * level is an android.util.Log priority (2 VERBOSE ... 6 ERROR).
     */
    public static void log(int level, String msg) {
        Log.println(level, "Log2", msg);
    }
}
