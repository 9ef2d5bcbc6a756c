/*
 * Exposes one process-wide object that implements both the log-data protocol and the report-sink
 * interface by forwarding every call to ReportManager. getInstance records the application context
 * from the first non-null context it sees, and each forwarded call uses that stored context.
 * Callers must therefore call getInstance with a real context before any forwarded method runs, or
 * ReportManager receives null.
 */
package app.analytics;

import android.content.Context;

import com.umeng.commonsdk.framework.UMLogDataProtocol;

import analytics.support.ReportManager;
import app.stats.data.report.ReportSink;

import org.json.JSONObject;

public class AnalyticsManager implements UMLogDataProtocol, ReportSink {

    // Application全局的context
    public static Context appContext;

    public static AnalyticsManager getInstance(Context context) {
        // Only the first non-null context is kept; later contexts are ignored. Using the
        // application context avoids holding onto an Activity.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return InstanceHolder.INSTANCE;
    }

    private AnalyticsManager() {
    }

    /**
     * The holder class creates the single instance the first time INSTANCE is touched, relying on
     * class initialisation for thread safety.
     */
    public static class InstanceHolder {
        public static final AnalyticsManager INSTANCE = new AnalyticsManager();
    }

    @Override
    public void flush() {
        ReportManager.getInstance(appContext).flush();
    }

    @Override
    public void workEvent(Object event, int logType) {
        ReportManager.getInstance(appContext).workEvent(event, logType);
    }

    @Override
    public void removeCacheData(Object event) {
        ReportManager.getInstance(appContext).removeCacheData(event);
    }

    @Override
    public JSONObject setupReportData(long sessionId) {
        return ReportManager.getInstance(appContext).setupReportData(sessionId);
    }

    @Override
    public void ensureInit() {
        // Only obtains the ReportManager instance and discards it, so its own set-up runs without
        // sending anything.
        ReportManager.getInstance(appContext);
    }
}
