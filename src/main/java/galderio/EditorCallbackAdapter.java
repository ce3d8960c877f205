/*
 * Relays a dialog's result to the editor view's state handler; a result that is not an Integer
 * fails the cast.
 */
package galderio;

import callback.ResultCallback;

public final class EditorCallbackAdapter implements ResultCallback {
    public final GaldeRioView view;

    public EditorCallbackAdapter(GaldeRioView view) {
        this.view = view;
    }

    @Override
    public final void onSuccess(Object result) {
        view.onStateChanged((Integer) result);
    }
}
