package callback;

/**
 * The end of a file transfer: the file's URL or path on success; progress from 0 to 1 on the way.
 */
public interface UploadCallback {
    void onSuccess(String fileURL);

    void onError(Object error);

    default void onProgress(float progress) {
    }
}
