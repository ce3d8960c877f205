package callback;

/**
 * A choice from a row of options: the chosen value, or cancel.
 */
public interface IntCallback<T> {
    void onSelected(T value);

    void onCancel();
}
