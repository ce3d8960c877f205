/*
 * Callback pair reporting a failure for one path, or completion.
 */
package editor.api;

public interface ErrorListener {
    void onError(String path, Throwable t);

    void onDone();
}
