/*
 * Abstract event shape: a boxed, possibly null code, a typed payload and a priority.
 */
package event;

public abstract class Event<T> {

    public abstract Integer code();

    public abstract T payload();

    public abstract Priority priority();
}
