/*
 * Callback that the bus invokes on the main thread for each posted event.
 */
package event;

public interface EventHandler {
    void onEvent(Event event);
}
