package callback;

import core.Logger;

/**
 * The default failure branch of {@link ResultCallback}: the error is logged and dropped.
 */
public class ResultDispatcher {
    public static void dispatch(ResultCallback<?> callback, Object error) {
        Logger.log("unhandled error: " + error);
    }
}
