/*
 * Receives the choice made in the options dialog opened by showFileDialog. The choice is cast to
 * Integer and handed to convertWithOutputType, which sends it as the output type in the format
 * check.
 */
package app.bridge;

import app.media.FileInfo;

import callback.ResultCallback;

public final class OutTypeCallback implements ResultCallback {
    public final FileInfo request;
    public final ResultCallback callback;
    public final String password;

    public OutTypeCallback(FileInfo request, String password, ResultCallback callback) {
        this.request = request;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object value) {
        Integer index = (Integer) value;
        DocumentBridge.convertWithOutputType(request, password, callback, index);
    }
}
