/*
 * Keeps a process-wide list of event objects behind synchronized methods. Events are added,
 * removed one at a time or cleared all at once, and setupReportData wraps the current list with a
 * session id into a JSONObject.
 */
package analytics.support;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the analytics events and builds the report JSON from them. Nothing is sent anywhere.
 */
public class ReportManager {
    public static ReportManager instance;

    public final Context context;
    public final List<Object> events = new ArrayList<>();

    public ReportManager(Context context) {
        this.context = context;
    }

    /**
     * The first call creates the single instance and keeps that call's context. The context passed
     * on later calls is ignored.
     */
    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReportManager(context);
        }
        return instance;
    }

    /**
     * logType is not used. Every event is appended, duplicates included.
     */
    public synchronized void workEvent(Object event, int logType) {
        events.add(event);
    }

    public synchronized void removeCacheData(Object event) {
        events.remove(event);
    }

    public synchronized void flush() {
        events.clear();
    }

    public synchronized JSONObject setupReportData(long sessionId) {
        JSONObject report = new JSONObject();
        try {
            report.put("session_id", sessionId);
            // Each event becomes one element of the "events" array, in insertion order.
            report.put("events", new JSONArray(events));
        } catch (JSONException e) {
            // If building the JSON fails, the caller gets null and no partial report.
            return null;
        }
        return report;
    }
}
