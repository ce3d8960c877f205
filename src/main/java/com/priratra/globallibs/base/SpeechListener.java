/*
 * Contract for a speech listener: start and stop it, report its language, and deliver results and
 * errors as string callbacks.
 */
package com.priratra.globallibs.base;

import callback.ResultCallback;

public interface SpeechListener {
    void startListening(ResultCallback<String> onResult);
    void setResultCallback(ResultCallback<String> onResult);
    String getLanguage();

    void setErrorCallback(ResultCallback<String> onError);

    void stopListening();
}
