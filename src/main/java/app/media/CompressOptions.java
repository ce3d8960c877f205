/*
 * Carries the size limits and output quality that ImageCompressor compresses images to.
 */
package app.media;

public class CompressOptions {
    public int maxWidth;
    public int maxHeight;
    public int quality;
}
