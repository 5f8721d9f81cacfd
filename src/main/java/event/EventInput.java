/*
 * Empty marker interface; implementing it adds no methods or behaviour.
 */
package event;

public interface EventInput {
}
