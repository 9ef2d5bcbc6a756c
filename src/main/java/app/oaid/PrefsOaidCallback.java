/*
 * Callback that caches a received OAID in the OAID preferences file, writing only when it differs
 * from the stored value ignoring case, and logging each such update.
 */
package app.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import app.oaid.callback.OaidCallback;
import common.log.StatTracer;

/**
 * OAID 回调：将 OAID 存入 SharedPreferences。
 */
public final class PrefsOaidCallback implements OaidCallback {

    public final Context context;

    public PrefsOaidCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onOaidResult(String oaid) {
        // Empty or null results return early, so a failed lookup never erases a cached OAID.
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        try {
            SharedPreferences sp = context.getSharedPreferences("umeng_sp_oaid", Context.MODE_PRIVATE);
            if (sp != null) {
                String old = sp.getString("key_umeng_sp_oaid", "");
                // A missing key reads as "", which never matches a non-empty OAID, so the first
                // result is always stored.
                if (!old.equalsIgnoreCase(oaid)) {
                    StatTracer.i("MobclickRT", "--->>> " + "更新本地缓存OAID");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("key_umeng_sp_oaid", oaid);
                    editor.commit();
                }
            }
        } catch (Throwable ignore) {
        }
    }
}
