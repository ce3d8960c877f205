package app.media;

import java.util.List;

/**
 * Receives the files a picker chose.
 */
public interface FileSelectCallback {
    void onResult(List<FileInfo> files);
}
