package app.analytics;

import core.AppContext;
import core.Logger;

import config.AppConfig;

import com.priratra.globallibs.base.AnalyticsReporter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class UmengAnalytics implements AnalyticsReporter {
    static boolean initialized;

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void init() {
        // This is a one-time guard. The flag is set in dev mode too, so later calls never
        // initialize the SDK even outside dev mode.
        if (initialized) return;

        var key = Logger.getMetaString(AppContext.context, "UM_APPKEY");
        var channel = Logger.getChannel(AppContext.context);
        // In dev mode SDK initialization is skipped, so no analytics are sent.
        if (!Logger.isDevMode())
            UMConfigure.init(AppContext.context, key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);

        initialized = true;
    }

    @Override
    public void preInit() {
        var key = Logger.getMetaString(AppContext.context, "UM_APPKEY");
        if (!Logger.isDevMode())
            UMConfigure.preInit(AppContext.context, key, AppContext.channel);

        AppConfig.init();
    }

    @Override
    public void onEvent(String eventId, Map<String, String> map) {
        Logger.debug("AnalyticsSDK event=" + eventId + ";" + map.toString());

        // Events are logged locally in every mode but forwarded to the analytics SDK only outside
        // dev mode. The SDK refuses an empty map, so an event without data goes by its id alone.
        if (Logger.isDevMode())
            return;
        if (map.isEmpty())
            MobclickAgent.onEvent(AppContext.context, eventId);
        else
            MobclickAgent.onEvent(AppContext.context, eventId, map);
    }
}
