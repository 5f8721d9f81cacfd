/*
 * Declares a factory that turns an EventInput plus FactoryOptions into an EventHandle.
 */
package event;

import handles.EventHandle;

import support.FactoryOptions;

public interface EventFactory {
    EventHandle create(EventInput event, FactoryOptions options);
}
