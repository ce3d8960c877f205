/*
 * Resumes convertWithType once the password prompt answers. The entered text becomes the password
 * for typedConvertWithPassword, which resubmits the same request, type and output path, with
 * errors replaced by the default message.
 */
package app.bridge;

import app.media.FileInfo;

import callback.ResultCallback;

public final class TypedPasswordCallback implements ResultCallback {
    public final FileInfo request;
    public final ResultCallback callback;
    public final String type;
    public final String outputPath;

    public TypedPasswordCallback(FileInfo request, String type, String outputPath, ResultCallback callback) {
        this.request = request;
        this.type = type;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object value) {
        // A null value, as askPassword sends when the activity is gone, continues with no
        // password.
        String password = (String) value;
        DocumentBridge.typedConvertWithPassword(request, type, outputPath, callback, password);
    }

    @Override
    public void onError(Object value) {
        // A cancelled password prompt ends here: no task is sent and the caller hears the failure.
        callback.onError(value);
    }
}
