/*
 * Runnable that looks up the OAID through OaidSupport on whatever thread runs it, then passes the
 * result, unchecked and possibly empty, to the callback.
 */
package app.oaid;

import android.content.Context;
import app.oaid.callback.OaidCallback;
import analytics.support.OaidSupport;

public final class OaidFetchTask implements Runnable {

    public final Context context;
    public final OaidCallback callback;

    public OaidFetchTask(Context context, OaidCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        String oaid = OaidSupport.getOaid(context);
        // A null callback means the result is discarded after the lookup still runs.
        if (callback != null) {
            callback.onOaidResult(oaid);
        }
    }
}
