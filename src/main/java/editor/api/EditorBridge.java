/*
 * Declares an editor entry point. It reports whether it is open, sends a path with attachments in
 * a given script mode, and opens from a context with the current directory, file and attachments
 * plus a callback.
 */
package editor.api;

import android.content.Context;

public interface EditorBridge {

    boolean isOpen();

    void send(String path, AttachmentInfo[] attachments, ScriptMode mode);

    void open(Context context,
              String currentDir,
              AttachmentInfo[] attachments,
              String currentFile,
              EditorCallback callback);

    interface EditorCallback {
    }
}
