/*
 * Hands an asynchronous result back to its PickerDialog: success reloads the dialog's list through
 * refreshSelection, and errors go to ResultDispatcher.
 */
package app.dialog;

import callback.ResultCallback;
import callback.ResultDispatcher;

public final class PickerCallback implements ResultCallback {
    public final PickerDialog dialog;
    public PickerCallback(PickerDialog dlg) { this.dialog = dlg; }
    @Override public void onError(Object o) { ResultDispatcher.dispatch(this, o); }
    @Override public final void onSuccess(Object result) { PickerDialog.refreshSelection(dialog, result); }
}
