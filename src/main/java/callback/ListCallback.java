package callback;

import java.util.List;

import app.media.FileInfo;

/**
 * The files a picker delivers; null when the storage permission was refused.
 */
public interface ListCallback {
    void onResult(List<FileInfo> files);
}
