package app.analytics.agent.config;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsConfig {
    // Not set (neither AUTO nor LEGACY_MANUAL): pages and the session are tracked by the activities'
    // own onResume/onPause calls.
    public static MobclickAgent.PageMode pageMode;
}
