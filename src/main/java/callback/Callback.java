/*
 * Reports an asynchronous result either as data or as an error.
 */
package callback;

public interface Callback<T> {
    void onSuccess(T data);

    void onError(Object error);
}
