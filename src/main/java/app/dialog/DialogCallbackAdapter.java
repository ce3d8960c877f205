/*
 * Wraps a ResultCallback so that confirming a dialog goes to LoginDialogs.finishLogin, which
 * initialises the SDK before reporting success.
 */
package app.dialog;

import callback.DialogCallback;
import callback.ResultCallback;

public final class DialogCallbackAdapter implements DialogCallback {
    public final ResultCallback resultCallback;

    public DialogCallbackAdapter(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onConfirm() {
        LoginDialogs.finishLogin(resultCallback);
    }
}
