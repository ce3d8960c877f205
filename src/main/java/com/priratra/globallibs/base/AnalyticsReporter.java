package com.priratra.globallibs.base;

import java.util.Map;

/**
 * The analytics backend: pre-init at start-up, init once consent is given, progress, and named
 * events with string data.
 */
public interface AnalyticsReporter {
    void init();

    void onProgress(int progress);

    void preInit();

    void onEvent(String eventId, Map<String, String> data);
}
