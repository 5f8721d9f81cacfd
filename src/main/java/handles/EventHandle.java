/*
 * Empty marker interface with no members; it only tags implementing types.
 */
package handles;

public interface EventHandle {
}
