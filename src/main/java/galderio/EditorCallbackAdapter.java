package galderio;

import callback.ResultCallback;
import callback.ResultDispatcher;

public final class EditorCallbackAdapter implements ResultCallback {
    public final GaldeRioView view;

    public EditorCallbackAdapter(GaldeRioView view) {
        this.view = view;
    }

    @Override
    public void onError(Object result) {
        ResultDispatcher.dispatch(this, result);
    }

    @Override
    public final void onSuccess(Object result) {
        GaldeRioView.handleState(view, (Integer) result);
    }
}
