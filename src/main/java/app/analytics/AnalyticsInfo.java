/*
 * Holds process-wide analytics state in static fields and lazily fills two of them from the stored
 * preferences. getVersionTag and getToken each read the preferences only while their cached value
 * is unset, then keep it for later calls. getSdkVersion looks up a version constant by reflection,
 * so the analytics library does not have to be on the classpath. The initialized and debugEnabled
 * flags are only declared here.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Field;

import app.stats.config.SdkConfig;
import lib.core.util.android.helper.AndroidUtils;

/**
 * <des>
 * 存储一下数据分析初始化相关的东西
 * </>
 */
public class AnalyticsInfo {
    /**
     * Set from outside this file; nothing shown here reads or writes it.
     */
    public static boolean initialized = false;

    public static boolean debugEnabled = false;

    /**
     * Zero means "not loaded yet", so a stored value of 0 is indistinguishable from a missing one
     * and is re-read on every call.
     */
    public static int versionTag = 0;

    /**
     * Null or empty means "not loaded"; getToken retries the preferences each time until a
     * non-empty value is found.
     */
    public static String token;


    /**
     * 分析组件版本
     */
    public static String getSdkVersion(Context context) {
        // Stays null if the class or field is absent or the value is not a String; the Throwable
        // catch also covers linkage errors.
        String version = null;
        try {
            Class<?> versionClass = Class
                    .forName("com.umeng.analytics.game.GameSdkVersion");
            Field field = versionClass.getDeclaredField("SDK_VERSION");
            // The field is static, so the object passed to get is ignored.
            version = (String) field.get(versionClass);
        } catch (Throwable e) {
            // 获取失败时返回null
        }
        return version;
    }

    /**
     * 当前版本标识
     */
    public static int getVersionTag(Context context) {
        if (versionTag == 0) {
            // The returned instance is discarded; the call is made before SdkConfig.appContext is
            // read on the next line.
            SdkConfig.getInstance(context);
            SharedPreferences preferences = AndroidUtils.getPreferences(SdkConfig.appContext);
            // With null preferences or no "vt" entry this yields 0, leaving versionTag unset for
            // the next call.
            versionTag = preferences != null ? preferences.getInt("vt", 0) : 0;
        }
        return versionTag;
    }

    /**
     * 获取session token
     */
    public static String getToken(Context context) {

        if (TextUtils.isEmpty(token)) {
            SdkConfig.getInstance(context);
            SharedPreferences preferences = AndroidUtils.getPreferences(SdkConfig.appContext);
            // A missing "st" entry leaves token null, so the next call reads the preferences
            // again.
            token = preferences != null ? preferences.getString("st", null) : null;
        }
        return token;
    }
}
