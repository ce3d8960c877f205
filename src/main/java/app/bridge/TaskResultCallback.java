package app.bridge;

import app.dialog.ProgressDialogFragment;

import callback.InputCallback;
import callback.ResultCallback;

/**
 * Clears the progress dialog listener before replying. A cancel is reported as a failure, so no
 * conversion is sent without the password.
 */
class TaskResultCallback
        implements InputCallback<String> {
    final ResultCallback callback;

        @Override
        public void onConfirm(String result) {
            ProgressDialogFragment.removeListener();
            callback.onSuccess(result);
        }

        @Override
        public void onCancel() {
            ProgressDialogFragment.removeListener();
            callback.onError(null);
        }
    TaskResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    }
