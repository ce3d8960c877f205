package app.media;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import core.AppContext;

/**
 * Content uris for the app's own files, through the FileProvider declared in the manifest
 * (paths in res/xml/file_paths.xml).
 */
public class UriProvider {
    public static String getAuthority() {
        return AppContext.app.getPackageName() + ".fileprovider";
    }

    public static Uri getUriForFile(File file) {
        return FileProvider.getUriForFile(AppContext.app, getAuthority(), file);
    }
}
