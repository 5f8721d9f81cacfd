/*
 * Gathers a notification's parts in public fields and setters, then build copies all of them into
 * a platform Notification.Builder for channelId. Fields are filled first and build is called last;
 * anything left unset goes in with its Java default, such as priority 0, color 0 and null texts.
 * limitText is not applied by build, so texts reach the builder exactly as set.
 */
package notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * Collects a notification's parts and builds it for its channel.
 */
public final class NotificationBuilder {

    public static final int MAX_TEXT_LENGTH = 5120;

    public final Context context;

    public String channelId;

    public String group;

    public int priority;

    /**
     * Only its icon field is read: build passes it on as the small icon.
     */
    public final Notification notification = new Notification();

    public CharSequence contentTitle;

    public CharSequence contentText;

    public PendingIntent contentIntent;

    public int color;

    public int visibility;

    public boolean groupSummary;

    public boolean autoCancel;

    public Bitmap largeIcon;

    public ExpandedTextStyle style;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Cuts a text to the platform's 5120 characters.
     */
    public static CharSequence limitText(CharSequence text) {
        // Keeps the first 5120 characters: a 6000-character text comes back with length 5120,
        // while null and shorter texts return unchanged.
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setStyle(ExpandedTextStyle style) {
        this.style = style;
    }

    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setGroup(group)
                .setGroupSummary(groupSummary)
                .setPriority(priority)
                .setColor(color)
                .setVisibility(visibility)
                .setAutoCancel(autoCancel)
                .setLargeIcon(largeIcon);
        // Without a style the notification gets no expanded text; with one, its text becomes the
        // big text of a BigTextStyle.
        if (style != null) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
        }
        return builder.build();
    }
}
