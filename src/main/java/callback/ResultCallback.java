package callback;

/**
 * A result with an optional failure branch; lambdas give only the result.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    default void onError(Object error) {
        ResultDispatcher.dispatch(this, error);
    }
}
