package picker;

import android.app.Activity;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

import app.dialog.PickerDialog;
import app.dialog.PolicyDialog;
import app.media.FileInfo;
import com.prilevio.word.R;
import callback.ResultCallback;
import cb.FileTypes;
import com.priratra.globallibs.ui.UiUtils;
import core.AppContext;

/**
 * Starts the app's document picker (PickerDialog) for the bridge modules, and opens the help page.
 */
public class PickerManager {
    private static PickerManager instance;

    public static PickerManager getInstance() {
        if (instance == null) {
            instance = new PickerManager();
        }
        return instance;
    }

    /**
     * pickType is a document type id (cb.FileTypes; 0 for all types), pickLimit the most files
     * the user may choose. The picker closes once the files are delivered; a refused permission
     * delivers null.
     */
    public void pickFiles(AppCompatActivity activity, int pickType, int pickLimit, ResultCallback<List<FileInfo>> callback) {
        int[] ids = pickType <= 0 ? FileTypes.ALL_IDS : new int[]{pickType};
        boolean multi = pickLimit > 1;
        PickerDialog.startPicker(activity, 0, 1, ids, pickLimit, multi, files -> {
            PickerDialog.dismissInstance();
            callback.onSuccess(files);
        });
    }

    /** The folder that converted documents are saved into. */
    public String getSaveDir() {
        File dir = new File(AppContext.context.getExternalFilesDir(null), "save");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The file path behind a picked file's key (a file uri or a plain path). */
    public String getPathFromUri(String uri) {
        return Uri.parse(uri).getPath();
    }

    /** Lets the user pick one document of the given type (a cb.FileTypes id, 0 for all). */
    public void selectFiles(Activity activity, int fileTypes, int storageFilters, ResultCallback<List<FileInfo>> callback) {
        pickFiles((AppCompatActivity) activity, fileTypes, 1, callback);
    }

    public void openHelp(Activity activity) {
        String url = UiUtils.buildHelpUrl(AppContext.appDescription, 0);
        activity.runOnUiThread(() -> PolicyDialog.getInstance().showWebDialog(activity, url, R.string.usage_guide_title));
    }
}
