package host;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Expo application lifecycle dispatcher, part of the Expo modules host that can't
 * be had here: it hands the application's create and configuration events to the registered
 * listeners.
 */
public class LifecycleDispatcher {
    public interface Listener {
        void onCreate(Application application);

        void onConfigurationChanged(Configuration newConfig);
    }

    private static final List<Listener> listeners = new ArrayList<>();

    public static void addListener(Listener listener) {
        listeners.add(listener);
    }

    public static void onApplicationCreate(Application application) {
        for (Listener listener : listeners) {
            listener.onCreate(application);
        }
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        for (Listener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
