// Stand-in for the device's OAID SDK (this host has none): reports the OAID as not supported.
package analytics.oaid;

import android.content.Context;

/**
 * The device's OAID service: this host has none, so the OAID is not supported.
 */
public class OaidHelper {
    public static boolean supported = false;

    public static OaidHelper instance;

    public static synchronized OaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OaidHelper();
        }
        return instance;
    }
}
