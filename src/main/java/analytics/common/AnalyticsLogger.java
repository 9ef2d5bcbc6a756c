package analytics.common;

import android.content.Context;
import android.util.Log;

public class AnalyticsLogger {
    public static void log(String code) {
        Log.d("AnalyticsLogger", code);
    }

    /**
     * There is no OAID service on this host, so no OAID is read.
     */
    public static String readOaid(Context context) {
        return null;
    }
}
