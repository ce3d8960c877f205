/*
 * Resumes convertDocument once the password prompt answers. The entered text becomes the password
 * for convertWithPassword, which resubmits the same request, format and output path, with errors
 * replaced by the default message.
 */
package app.bridge;

import app.media.FileInfo;

import callback.ResultCallback;

public final class PasswordedCallback implements ResultCallback {
    public final FileInfo request;
    public final ResultCallback callback;
    public final String targetFormat;
    public final String outputPath;

    public PasswordedCallback(FileInfo request, String targetFormat, String outputPath, ResultCallback callback) {
        this.request = request;
        this.targetFormat = targetFormat;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object value) {
        // A null value, as askPassword sends when the activity is gone, continues with no
        // password.
        String password = (String) value;
        DocumentBridge.convertWithPassword(request, targetFormat, outputPath, callback, password);
    }

    @Override
    public void onError(Object value) {
        // A cancelled password prompt ends here: no task is sent and the caller hears the failure.
        callback.onError(value);
    }
}
