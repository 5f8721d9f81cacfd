/*
 * Reads back the channel by the same "default_channel" id that PushSupport.init registers it
 * under.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelLookup {

    /**
     * The "default_channel" channel, or null when it has not been created.
     */
    public static NotificationChannel getChannel(NotificationManager manager) {
        return manager.getNotificationChannel("default_channel");
    }
}
