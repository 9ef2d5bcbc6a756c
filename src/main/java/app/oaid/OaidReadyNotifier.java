/*
 * Ready listener that reports OAID data under event code 32790 through the shared manager's
 * helper, then unregisters itself so a later ready signal cannot report again.
 */
package app.oaid;

import android.content.Context;
import app.core.ReadyListener;
import app.core.UmengCore;
import app.event.EventReporter;

/**
 * OAID 就绪通知器。
 *
 * <p>触发时上报 OAID 数据，随后自移除，避免重复触发。
 */
public class OaidReadyNotifier implements ReadyListener {

    public final OaidHelper helper;

    public OaidReadyNotifier(OaidHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReady() {
        // 上报 OAID 数据
        Context context = helper.context;
        if (context != null) {
            EventReporter.report(context, 32790, OaidManager.getInstance(context).helper, null);
        }
        // Removal runs even when the context is null and nothing was reported.
        UmengCore.removeReadyListener(this);
    }
}
