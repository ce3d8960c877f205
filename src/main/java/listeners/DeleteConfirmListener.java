/*
 * Bridges the delete-account confirm dialog to its activity: when the user confirms, the held
 * activity is passed to the static requestDeletion.
 */
package listeners;

import callback.DialogCallback;

import com.priratra.globallibs.ui.activities.DeleteAccountActivity;

/**
 * The account-deletion confirm dialog: confirming sends the deletion request.
 */
public class DeleteConfirmListener implements DialogCallback {
    private final DeleteAccountActivity activity;

    public DeleteConfirmListener(DeleteAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        DeleteAccountActivity.requestDeletion(activity);
    }
}
