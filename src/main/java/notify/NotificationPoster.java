/*
 * Fetches the notification manager once and reuses it. areEnabled reports whether the app may show
 * notifications; post shows one under an id, and posting the same id again replaces the one shown.
 */
package notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Posts notifications through the system's notification manager.
 */
public final class NotificationPoster {

    public final NotificationManager notificationManager;

    public NotificationPoster(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean areEnabled() {
        return notificationManager.areNotificationsEnabled();
    }

    public void post(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }
}
