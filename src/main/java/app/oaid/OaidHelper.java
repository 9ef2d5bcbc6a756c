package app.oaid;

import android.content.Context;

import com.umeng.commonsdk.framework.UMLogDataProtocol;

import org.json.JSONObject;

/**
 * Handles the OAID events: fetches the OAID and stores it in the preferences.
 */
public class OaidHelper implements UMLogDataProtocol {
    public Context context;

    public OaidHelper(Context context) {
        this.context = context;
    }

    @Override
    public void workEvent(Object event, int eventId) {
        new OaidFetchTask(context, new PrefsOaidCallback(context)).run();
    }

    @Override
    public void removeCacheData(Object event) {
    }

    @Override
    public JSONObject setupReportData(long sessionId) {
        return null;
    }
}
