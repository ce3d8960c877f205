/*
 * Read-only description of one attachment: file name, path, method, locality, size and position.
 */
package editor.api;

public interface AttachmentInfo {
    String getFileName();

    String getPath();

    String getMethod();

    boolean isLocal();

    int getSize();

    int getIndex();
}
