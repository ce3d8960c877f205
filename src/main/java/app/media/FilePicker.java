/*
 * Starts a system document picker, the gallery or a camera capture, and turns the activity result
 * into a list of FileInfo. Each start stores one callback in pending, so only the latest request
 * is answered, and all of them share REQUEST_CODE. The host activity must forward its results to
 * handleResult or onActivityResult, which clears the stored state and calls the callback once. A
 * camera capture writes into a cache file exposed through UriProvider, and that uri, not the
 * result intent, becomes the returned file.
 */
package app.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The system pickers: documents by MIME type, the gallery and the camera. Their activity result
 * becomes FileInfo items; the host activity forwards its results to handleResult.
 */
public class FilePicker {
    public static final int REQUEST_CODE = 5303;
    private FileSelectCallback pending;
    /** Where the camera writes its picture, while a capture is open. */
    private Uri captureUri;

    public void pick(AppCompatActivity activity, String[] mimeTypes, FileSelectCallback callback) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With no MIME list any file type can be chosen; with a list the picker is limited to
        // those types.
        intent.setType("*/*");
        if (mimeTypes != null && mimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        pending = callback;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void openFiles(AppCompatActivity activity, String[] mimeTypes, FileSelectCallback callback) {
        pick(activity, mimeTypes, callback);
    }

    public void openFile(AppCompatActivity activity, String mimeType, FileSelectCallback callback) {
        pick(activity, new String[]{mimeType}, callback);
    }

    public void openAllFile(AppCompatActivity activity, FileSelectCallback callback) {
        pick(activity, null, callback);
    }

    /** The gallery, for pictures (or videos) of the given type. */
    public void openAlbum(AppCompatActivity activity, String mimeType, FileSelectCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(mimeType);
        pending = callback;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void openCamera(AppCompatActivity activity, String mimeType, FileSelectCallback callback) {
        capture(activity, mimeType, false, callback);
    }

    public void openFrontCamera(AppCompatActivity activity, String mimeType, FileSelectCallback callback) {
        capture(activity, mimeType, true, callback);
    }

    private void capture(AppCompatActivity activity, String mimeType, boolean front, FileSelectCallback callback) {
        boolean video = mimeType != null && mimeType.startsWith("video");
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file gets a .mp4 or .jpg name to match the kind of capture.
        captureUri = UriProvider.getUriForFile(FileUtils.createCacheFile(video ? "mp4" : "jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        // The flags let the camera app write to and read the app's FileProvider uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (front) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        pending = callback;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }

    /** A cancelled pick is delivered as null. */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or arriving when no callback is waiting, are left
        // alone.
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        FileSelectCallback callback = pending;
        // Both fields are cleared before the callback runs, so the callback may start another
        // pick.
        pending = null;
        Uri captured = captureUri;
        captureUri = null;
        // The camera case is checked first because a capture given EXTRA_OUTPUT may return no data
        // intent; the file is read from captureUri instead.
        if (resultCode == Activity.RESULT_OK && captured != null) {
            List<FileInfo> list = new ArrayList<>();
            list.add(FileUtils.getFileInfo(captured));
            callback.onResult(list);
            return;
        }
        // Cancel, failure or a missing intent all give null; a successful result with neither clip
        // nor data gives an empty list.
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onResult(null);
            return;
        }
        List<FileInfo> list = new ArrayList<>();
        ClipData clip = data.getClipData();
        // Several selected items come as ClipData; a single one comes as getData.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                list.add(FileUtils.getFileInfo(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            list.add(FileUtils.getFileInfo(data.getData()));
        }
        callback.onResult(list);
    }
}
