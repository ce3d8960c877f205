/*
 * Lets the user pick one or more gallery images, without the camera option, then compresses each
 * pick off the main thread and hands the resulting FileInfo list to the caller. The loading dialog
 * appears when results arrive and is hidden just before the callback; a cancelled pick calls
 * nothing.
 */
package app.media;

import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import core.Logger;
import app.dialog.LoadingDialog;
import util.ImageEngine;

public class MediaPicker {

    public static void pickImages(AppCompatActivity activity, boolean multipleSelection, final FileSelectCallback callback) {
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage()).isDisplayCamera(false)
                .setSelectionMode(multipleSelection ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE).setImageEngine(ImageEngine.create())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(final ArrayList<LocalMedia> result) {
                        LoadingDialog.show(activity);
                        // Provider queries and compression run in the background so the main
                        // thread stays free while the dialog shows.
                        Logger.runInBackground(() -> processResults(result, callback));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Runs in the background. Each image is compressed and its info re-read from the compressed
     * uri, so the callback sees the new file's name and size. The dialog is dismissed before the
     * callback runs, both on the main thread.
     */
    private static void processResults(ArrayList<LocalMedia> list, FileSelectCallback callback) {
        List<FileInfo> infoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Uri uri = getMediaUri(list.get(i));
            FileInfo info = FileUtils.getFileInfo(uri);
            uri = ImageCompressor.compressImageFor(info.url, info);
            info = FileUtils.getFileInfo(uri);
            infoList.add(info);
        }
        Logger.runOnMain(() -> {
            LoadingDialog.hide();
            callback.onResult(infoList);
        });
    }

    /**
     * Below API Q the path is wrapped as a file uri; from Q on the same string is parsed as a uri,
     * giving getFileInfo a content or file scheme to work with.
     */
    public static Uri getMediaUri(LocalMedia m) {
        String path = m.getPath();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return Uri.fromFile(new File(path));
        }
        return Uri.parse(path);
    }
}
