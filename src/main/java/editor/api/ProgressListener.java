/*
 * Receives title, progress and speed updates, then completion or failure.
 */
package editor.api;

public interface ProgressListener {
    void onProgress(String title, Integer progress, Integer speed);

    void onComplete();

    void onError(Exception e);
}
