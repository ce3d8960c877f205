package callback;

/**
 * What a dialog reports: confirm, and optionally cancel, a result or typed input.
 */
public interface DialogCallback {
    void onConfirm();

    default void onCancel() {
    }

    default void onResult(Object result) {
    }

    default void onInput(String text) {
    }
}
