// Stand-in for the analytics SDK's MobclickAgent (the SDK can't be had): only the members the app
// calls. Page calls hand on to the app's analytics agent; nothing is sent anywhere.
package com.umeng.analytics;

import app.analytics.agent.AnalyticsAgent;

public class MobclickAgent {

    public enum PageMode {
        AUTO, LEGACY_MANUAL
    }

    public static void onPageStart(String viewName) {
        AnalyticsAgent.getInstance().pageTracker.onPageStart(viewName);
    }

    public static void onPageEnd(String viewName) {
        AnalyticsAgent.getInstance().pageTracker.onPageEnd(viewName);
    }
}
