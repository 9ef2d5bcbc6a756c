/*
 * Supplies an OAID string for a given context.
 */
package analytics.support;

import android.content.Context;

public interface IdProvider {
    String getOaid(Context context);
}
