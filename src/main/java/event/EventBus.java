/*
 * Delivers numeric events to handlers registered per code, through one shared instance.
 * Registration and removal change a map from code to handler list under the instance lock. post
 * snapshots the list for its code and calls each handler on the main thread. It runs them inline
 * if already on that thread, and otherwise queues them through a main-looper Handler.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide bus of numeric events. Handlers run on the main thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final Map<Integer, List<EventHandler>> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(int code, EventHandler handler) {
        // Duplicates are kept, so a handler registered twice for a code is called twice per post.
        handlers.computeIfAbsent(code, k -> new ArrayList<>()).add(handler);
    }

    public void addListener(int code, EventHandler handler) {
        register(code, handler);
    }

    public synchronized void unregister(int code) {
        handlers.remove(code);
    }

    public void removeListeners(int code) {
        unregister(code);
    }

    /**
     * Removes one occurrence of the handler from every code's list; emptied lists stay in the map.
     */
    public synchronized void unregister(EventHandler handler) {
        for (List<EventHandler> list : handlers.values()) {
            list.remove(handler);
        }
    }

    public synchronized void removeListener(int code, EventHandler handler) {
        List<EventHandler> list = handlers.get(code);
        if (list != null) {
            list.remove(handler);
        }
    }

    public void post(int code) {
        post(code, null);
    }

    public void post(int code, Object data) {
        Event event = new Event(code, data);
        Runnable deliver = () -> {
            List<EventHandler> list;
            synchronized (this) {
                // The copy is taken under the lock and iterated outside it, so a handler can
                // register or unregister during delivery without disturbing this loop. A code with
                // no handlers yields an empty copy.
                list = new ArrayList<>(handlers.getOrDefault(code, new ArrayList<>()));
            }
            for (EventHandler handler : list) {
                handler.onEvent(event);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            main.post(deliver);
        }
    }
}
