package callback;

/**
 * An input dialog's answer: the confirmed text, or a cancel.
 */
public interface InputCallback<T> {
    void onConfirm(T value);

    void onCancel();
}
