package model;

import android.net.Uri;

/**
 * One row of the media store: its content uri and its time of last change in milliseconds.
 */
public class MediaItem {
    private final Uri uri;
    private final long lastModifiedMs;

    public MediaItem(Uri uri, long lastModifiedMs) {
        this.uri = uri;
        this.lastModifiedMs = lastModifiedMs;
    }

    public Uri getUri() {
        return uri;
    }

    public long getLastModifiedMs() {
        return lastModifiedMs;
    }
}
