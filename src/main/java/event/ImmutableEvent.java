/*
 * Event value whose code is always null and whose priority is always DEFAULT, so only the payload
 * varies between instances; equality and hashing follow code, payload and priority.
 */
package event;

import payload.EventPayload;

/**
 * Immutable event holding a payload with the default priority and no code.
 */
public final class ImmutableEvent<T> extends Event<T> {

    public final Integer code = null;

    public final T payload;

    public final Priority priority;

    @SuppressWarnings("unchecked")
    public ImmutableEvent(EventPayload payload) {
        super();
        // Unchecked under erasure: a payload of the wrong type for T fails only where a caller
        // uses it as T.
        this.payload = (T) payload;
        this.priority = Priority.DEFAULT;
    }

    @Override
    public final Integer code() {
        return code;
    }

    @Override
    public final T payload() {
        return payload;
    }

    @Override
    public final Priority priority() {
        return priority;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Event with matching code, payload and priority counts as equal, not just an
        // ImmutableEvent.
        if (o instanceof Event) {
            Event<?> other = (Event<?>) o;
            if ((code == null ? other.code() == null : code.equals(other.code()))
                    && payload.equals(other.payload())
                    && priority.equals(other.priority())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // equals and hashCode both dereference payload, so they expect a non-null one; with code
        // null the hash starts from 0 ^ 1000003 and the int products may wrap.
        return (((code == null ? 0 : code.hashCode()) ^ 1000003) * 1000003 ^ payload.hashCode()) * 1000003
                ^ priority.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=" + code + ", payload=" + payload + ", priority=" + priority + "}";
    }
}
