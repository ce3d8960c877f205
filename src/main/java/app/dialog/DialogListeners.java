/*
 * Static hooks that take a MessageDialog listener to attach or detach, and both have empty bodies.
 */
package app.dialog;

public final class DialogListeners {
    // no-op
    public static void attachListener(MessageDialog.DialogListener listener) {
    }

    // no-op
    public static void detachListener(MessageDialog.DialogListener listener) {
    }
}
