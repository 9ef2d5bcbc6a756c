/*
 * Returns the stored login credentials as a two-element array, reading them from SdkConfig
 * preferences once both are present and serving the cached array afterwards.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.stats.config.SdkConfig;

public class AuthCache {

    // 缓存的登录授权信息
    public static String[] cache = new String[2];

    /**
     * 获取登录授权信息
     */
    public static String[] getAuthInfo(Context context) {
        // Both slots must be non-empty to use the cache; a half-filled cache falls through to the
        // preferences.
        if (!TextUtils.isEmpty(cache[0]) && !TextUtils.isEmpty(cache[1])) {
            return cache;
        }
        if (context != null) {
            String[] infos = null;
            SdkConfig config = SdkConfig.getInstance(context);
            SharedPreferences preferences = config.getPreferences();
            if (preferences != null) {
                String u = preferences.getString("au_p", null);
                String p = preferences.getString("au_u", null);

                // Both values must be non-empty; otherwise the cache is left untouched and the
                // method returns null.
                if (!TextUtils.isEmpty(u) && !TextUtils.isEmpty(p)) {
                    infos = new String[] { u, p };
                }
            }
            if (infos != null) {
                cache[0] = infos[0];
                cache[1] = infos[1];
                return cache;
            }
        }
        // Also reached when context is null and the cache is incomplete.
        return null;
    }
}
