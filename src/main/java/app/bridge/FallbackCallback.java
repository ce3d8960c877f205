/*
 * Wraps the caller's callback for a conversion resumed after a password prompt. Results pass
 * through, and every error is swapped for the default error text.
 */
package app.bridge;

import callback.ResultCallback;

import com.prilevio.word.R;
import wb.StringFormatter;

class FallbackCallback
        implements ResultCallback {
    final ResultCallback callback;

    FallbackCallback(ResultCallback callback) {
        this.callback = callback;
    }

        @Override
        public void onError(Object error) {
            callback.onError(StringFormatter.resolve(R.string.default_error));
        }

        @Override
        public void onSuccess(Object object) {
            callback.onSuccess(object);
        }
}
