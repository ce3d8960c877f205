/*
 * Ends the download begun by ConvertedFileCallback. It reuses that object's dialog and caller
 * callback, dismissing the dialog before passing on the reported string or the error.
 */
package app.bridge;

import callback.Callback;

class ConvertedFileStepCallback
        implements Callback<String> {
    final ConvertedFileCallback outer;

    ConvertedFileStepCallback(ConvertedFileCallback outer) {
        this.outer = outer;
    }

        @Override
        public void onError(Object error) {
            DocumentBridge.dismissAndFail(outer.dialog, outer.callback, error);
        }

        @Override
        public void onSuccess(String object) {
            DocumentBridge.dismissAndSucceed(outer.dialog, outer.callback, object);
        }
}
