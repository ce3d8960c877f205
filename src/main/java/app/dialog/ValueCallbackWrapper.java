/*
 * Forwards each onResult argument, together with the captured dialog, to
 * PhoneLoginDialog.resubmitCodeStatic.
 */
package app.dialog;

import callback.ResultCallback;

public final class ValueCallbackWrapper implements ResultCallback {
    public final PhoneLoginDialog target;

    public ValueCallbackWrapper(PhoneLoginDialog target) {
        this.target = target;
    }

    @Override
    public final void onResult(Object arg) {
        PhoneLoginDialog.resubmitCodeStatic(target, arg);
    }
}
