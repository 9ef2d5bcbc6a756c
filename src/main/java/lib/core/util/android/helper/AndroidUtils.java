package lib.core.util.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidUtils {

    /**
     * The analytics SDK's own preferences; null without a context.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("analytics_general_config", Context.MODE_PRIVATE);
    }

    /**
     * The installed package's info, or null when that package is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
