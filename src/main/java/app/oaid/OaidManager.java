/*
 * Lazily builds one shared OaidManager whose OaidHelper wraps the application context; getInstance
 * is synchronized so simultaneous first calls still create only one instance.
 */
package app.oaid;

import android.content.Context;

/**
 * OAID 管理入口。
 */
public class OaidManager {

    public static OaidManager instance;

    public OaidHelper helper;

    public OaidManager(Context context) {
        this.helper = new OaidHelper(context);
    }

    public static synchronized OaidManager getInstance(Context context) {
        if (instance == null) {
            instance = new OaidManager(context.getApplicationContext());
        }
        return instance;
    }
}
