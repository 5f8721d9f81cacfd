/*
 * Empty marker interface; the event test uses it as an Event payload type.
 */
package payload;

public interface EventPayload {
}
