package com.priratra.globallibs.base;

import java.util.Map;

/**
 * Receives load start, progress, finish and named events with string data from a web page.
 */
public interface WebViewCallback {
    void onStart();

    void onProgress(int progress);

    void onFinish();

    void onEvent(String eventId, Map<String, String> data);
}
