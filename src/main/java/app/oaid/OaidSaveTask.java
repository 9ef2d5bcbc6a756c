/*
 * Runnable that fetches the OAID, times the lookup, and stores both in the OAID preferences file,
 * then asks the core to refresh its OAID on newer Android releases.
 */
package app.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import analytics.support.OaidSupport;
import app.core.UmengCore;

public final class OaidSaveTask implements Runnable {

    public final Context context;

    public OaidSaveTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        SharedPreferences sp = null;
        String oaid = null;
        try {
            sp = context.getSharedPreferences("umeng_sp_oaid", Context.MODE_PRIVATE);
            // 记录获取 OAID 的耗时
            long start = System.currentTimeMillis();
            oaid = OaidSupport.getOaid(context);
            long end = System.currentTimeMillis();
            // Timing is kept only for a non-empty OAID, as a decimal string: a lookup from 1000 to
            // 1150 ms stores "150".
            if (!TextUtils.isEmpty(oaid) && sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("key_umeng_sp_oaid_required_time", (end - start) + "");
                editor.commit();
            }
        } catch (Exception e) {
            // A failure while opening preferences or fetching ends the task, so nothing below
            // runs.
            return;
        }

        try {

            // Unlike the timing entry, the OAID is written even when empty or null, replacing the
            // cached value.
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("key_umeng_sp_oaid", oaid);
                editor.commit();
            }

            // Above P means API level 29 or later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                UmengCore.refreshOaid();
            }
        } catch (Throwable e) {
        }
    }
}
