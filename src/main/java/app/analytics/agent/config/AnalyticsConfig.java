package app.analytics.agent.config;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsConfig {
    // Pages are tracked by the activities' own onResume/onPause calls.
    public static MobclickAgent.PageMode pageMode = MobclickAgent.PageMode.MANUAL;
}
