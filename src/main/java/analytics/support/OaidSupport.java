/*
 * Routes every OAID lookup to the replaceable static provider, which starts as an OaidProvider.
 */
package analytics.support;

import android.content.Context;

public class OaidSupport {
    public static IdProvider provider = new OaidProvider();

    public static String getOaid(Context context) {
        return provider.getOaid(context);
    }
}
