package b.f.d;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification-manager helper: a holds the context, b the system notification manager.
 */
public class d_2 {
    public final Context a;
    public final NotificationManager b;

    public d_2(Context context) {
        this.a = context;
        this.b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
