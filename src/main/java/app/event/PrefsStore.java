/*
 * Wraps one private preferences file for reading and writing int values. The file and its editor
 * are opened once, in the static initialiser, from IApplication.appContext.
 */
package app.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrera.ysmap.IApplication;

public class PrefsStore {

    /**
     * Read at class load, so IApplication.appContext must already be set when PrefsStore is first
     * used, or the static block throws.
     */
    public static Context appContext = IApplication.appContext;
    public static SharedPreferences prefs = null;
    public static SharedPreferences.Editor editor = null;

    static {
        prefs = appContext.getSharedPreferences(
                "xm4399_project_yuanshen_gongju", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.putInt(key, value).commit();
    }
}
