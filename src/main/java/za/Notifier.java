package za;

import com.umeng.analytics.MobclickAgent;

import core.AppContext;
import core.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics events. Events are only logged in debug and test builds.
 */
public class Notifier {
    public static void track(String event) {
        Logger.log("track " + event);
        if (Logger.isDebugMode() || AppContext.context == null) {
            return;
        }
        MobclickAgent.onEvent(AppContext.context, event);
    }

    /**
     * Hands an event to the analytics reporter (Logger.analytics, the Umeng backend), or only logs
     * it while no reporter is set.
     */
    private static void send(String event, Map<String, String> data) {
        if (Logger.analytics == null) {
            Logger.log("event " + event + " " + data);
            return;
        }
        Logger.analytics.onEvent(event, data);
    }

    public static void logEvent(String event) {
        send(event, new HashMap<>());
    }

    public static void reportValue(String event, String value) {
        report(event, value, false);
    }

    /** The flag is not used by this reporter. */
    public static void report(String event, String value, boolean flag) {
        Map<String, String> data = new HashMap<>();
        data.put("value", String.valueOf(value));
        send(event, data);
    }

    /** A search from one screen: the screen name and the keyword. */
    public static void reportSearch(String from, String key) {
        Map<String, String> data = new HashMap<>();
        data.put("from", String.valueOf(from));
        data.put("key", String.valueOf(key));
        send("app_search", data);
    }

    /** A button or page event: the page name is the event. */
    public static void reportUiEvent(String page) {
        logEvent(page);
    }
}
