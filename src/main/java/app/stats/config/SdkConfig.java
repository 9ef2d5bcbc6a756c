/*
 * Keeps the application context in a static field and hands out one shared instance.
 * getPreferences reads the SDK's SharedPreferences through AndroidUtils with that context, so
 * getInstance must first receive a non-null context.
 */
package app.stats.config;

import android.content.Context;
import android.content.SharedPreferences;

import lib.core.util.android.helper.AndroidUtils;

/**
 * Holds the application context and the analytics SDK's preferences.
 */
public class SdkConfig {
    public static Context appContext;

    public static SdkConfig getInstance(Context context) {
        // Only the first non-null context is kept, and as its application context, so an activity
        // passed in is not held. A null context leaves the field unchanged.
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final SdkConfig INSTANCE = new SdkConfig();
    }

    /**
     * Uses whatever context getInstance stored. That is null if no call has supplied one yet.
     */
    public SharedPreferences getPreferences() {
        return AndroidUtils.getPreferences(appContext);
    }
}
