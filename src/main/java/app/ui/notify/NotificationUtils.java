/*
 * Reports whether this app may post notifications. On API 24 and above it asks the
 * NotificationManager held by NotificationHelper. Below that it reads the OP_POST_NOTIFICATION
 * app-op through reflection, because that constant and checkOpNoThrow are hidden on those
 * platforms.
 */
package app.ui.notify;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import b.f.d.NotificationHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationUtils {

    public static boolean areNotificationsEnabled(Context context) {
        NotificationHelper notificationHelper = new NotificationHelper(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return notificationHelper.notificationManager.areNotificationsEnabled();
        } else {
            AppOpsManager mAppOps = (AppOpsManager) notificationHelper.context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = notificationHelper.context.getApplicationInfo();
            String pkg = notificationHelper.context.getApplicationContext().getPackageName();
            // The uid and the package name together identify this app to the app-op check.
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                // Older platforms: query the notification app-op through reflection
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the argument passed to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode, such as MODE_IGNORED,
                // returns false.
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException
                    | IllegalAccessException | RuntimeException e) {
                // If reflection fails in any listed way, notifications are assumed enabled rather
                // than reported as blocked.
                return true;
            }
        }
    }
}
