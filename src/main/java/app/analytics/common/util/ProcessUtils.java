/*
 * Works out the current process name by matching Process.myPid() against the running app processes
 * that ActivityManager reports. A process counts as main when its name equals the package name.
 */
package app.analytics.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtils {
    /**
     * The main process is the one named after the package.
     */
    public static boolean isMainProcess(Context context) {
        // When getProcessName returns null, equals is false, so a process whose name is unknown is
        // treated as not main.
        return context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses can return null. In that case, or when no entry has this pid, the
        // method returns null.
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
