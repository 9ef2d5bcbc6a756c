/*
 * Holds a context together with the notification manager fetched from it once, when the helper is
 * built.
 */
package b.f.d;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification-manager helper: the context and the system notification manager.
 */
public class NotificationHelper {
    public final Context context;
    public final NotificationManager notificationManager;

    public NotificationHelper(Context context) {
        this.context = context;
        // The cast holds because NOTIFICATION_SERVICE returns a NotificationManager.
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
