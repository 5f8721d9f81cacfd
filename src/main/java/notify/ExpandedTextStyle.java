/*
 * A mutable holder whose text NotificationBuilder turns into a BigTextStyle.
 */
package notify;

/**
 * A big-text style: the text shown when the notification is expanded.
 */
public final class ExpandedTextStyle {

    public CharSequence text;
}
