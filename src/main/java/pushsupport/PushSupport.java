/*
 * Registers the "default_channel" channel at default importance, named by the app's name string.
 * Creating a channel whose id already exists makes no duplicate, so repeated calls keep a single
 * channel.
 */
package pushsupport;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import mobi.mobiletech.apps.android.sydsvenskan.R;

public final class PushSupport {

    /**
     * Creates the "default_channel" channel that push notifications are posted to.
     */
    public static void init(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(
                "default_channel", context.getString(R.string.name), NotificationManager.IMPORTANCE_DEFAULT));
    }
}
