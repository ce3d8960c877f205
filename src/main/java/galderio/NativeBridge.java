package galderio;

import app.dialog.LoadingDialog;
import core.Logger;

import com.priratra.globallibs.ui.UiUtils;

import java.util.HashMap;

/**
 * The native side of the editor page's requests: the loading overlay, reloading the page and
 * quitting with a saved copy. Calls come from the page's bridge thread and from the inactivity
 * timer, so everything is posted to the main thread.
 */
class NativeBridge {
    private final GaldeRioView view;

    NativeBridge(GaldeRioView view) {
        this.view = view;
    }

    void requestReload(int reason) {
        Logger.runOnMain(() -> {
            if (UiUtils.isActivityGone(view.activity)) {
                return;
            }
            view.stopLoading();
            view.reloadEditor(reason);
        });
    }

    void showLoading() {
        Logger.runOnMain(() -> {
            if (!UiUtils.isActivityGone(view.activity)) {
                LoadingDialog.show(view.activity);
            }
        });
    }

    void hideLoading() {
        Logger.runOnMain(LoadingDialog::hide);
    }

    /**
     * The page quits with the URL of its saved copy: the copy is downloaded over the local file
     * and the editor closes.
     */
    void handleQuit(HashMap<String, String> data) {
        Logger.runOnMain(() -> view.saveFile(data.get("saveurl"), true));
    }
}
