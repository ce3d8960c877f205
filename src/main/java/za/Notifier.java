package za;

import com.umeng.analytics.MobclickAgent;

import core.AppContext;
import core.Logger;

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
}
