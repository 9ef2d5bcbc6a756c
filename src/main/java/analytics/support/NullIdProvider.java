/*
 * IdProvider that never supplies an OAID: getOaid returns null for every context.
 */
package analytics.support;

import android.content.Context;

public class NullIdProvider implements IdProvider {
    @Override
    public String getOaid(Context context) {
        return null;
    }
}
