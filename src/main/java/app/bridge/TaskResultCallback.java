package app.bridge;

import app.dialog.ProgressDialogFragment;

import callback.InputCallback;
import callback.ResultCallback;

/**
 * Clears the progress dialog listener before replying. A cancel is reported as a null success and
 * never as a failure.
 */
class TaskResultCallback
        implements CancelableCallback<String> {
    final ResultCallback callback;

        @Override
        public void onSuccess(String result) {
            ProgressDialogFragment.removeListener();
            callback.onSuccess(result);
        }

        @Override
        public void onCancel() {
            ProgressDialogFragment.removeListener();
            callback.onSuccess(null);
        }
    TaskResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    }
