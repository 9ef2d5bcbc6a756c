package app.analytics.agent;

import android.content.Context;

/**
 * The analytics SDK's agent behind MainActivity's onResume/onPause: its page tracker and the
 * times of the session's last resume and pause. Nothing is sent anywhere.
 */
public class AnalyticsAgent {
    public static Context appContext;

    public PageTracker pageTracker = new PageTracker();
    public boolean initialized;
    public boolean configured;
    public long resumeTime;
    public long pauseTime;

    public static AnalyticsAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final AnalyticsAgent INSTANCE = new AnalyticsAgent();
    }

    public void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        initialized = true;
        configured = true;
    }

    public void pauseSession() {
        pauseTime = System.currentTimeMillis();
    }

    public void resumeSession() {
        resumeTime = System.currentTimeMillis();
    }
}
