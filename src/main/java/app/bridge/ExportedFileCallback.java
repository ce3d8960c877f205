/*
 * Handles the server reply for postForFile, used by convertDocument and convertToPdf. The reply's
 * "result" field is read as a download URL, and the file is saved to outputPath.
 * ExportedFileStepCallback ends the flow, and the one dialog stays open throughout.
 */
package app.bridge;

import app.dialog.ProgressDialogFragment;

import java.io.File;

import callback.Callback;
import callback.ResultCallback;

import app.util.HttpUtil;

import org.json.JSONObject;

class ExportedFileCallback
        implements Callback<JSONObject> {
    final ProgressDialogFragment dialog;
    final ResultCallback callback;
    final String outputPath;

    ExportedFileCallback(ProgressDialogFragment dialog, ResultCallback callback, String outputPath) {
        this.dialog = dialog;
        this.callback = callback;
        this.outputPath = outputPath;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A null reply fails with no message and starts no download.
        if (response == null) {
            DocumentBridge.dismissAndFail(dialog, callback, null);
            return;
        }

        String downloadUrl = response.optString("result");
        File destFile = new File(outputPath);
        ExportedFileStepCallback stepCallback = new ExportedFileStepCallback(this);

        HttpUtil.downloadFile(downloadUrl, destFile, stepCallback);
    }

    @Override
    public void onError(Object error) {
        DocumentBridge.dismissAndFail(dialog, callback, error);
    }
}
