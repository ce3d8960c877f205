package com.velritec.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

/**
 * Folder grants of the Storage Access Framework: asks the user for a folder (the storage root or
 * a given one), and opens the documents and folders the app holds a grant for.
 */
public class StorageHelper {
    static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";
    static final String ROOT_DOCUMENT_ID = "primary:";

    /**
     * One document, from a document uri, the path of a tree document uri under the external
     * storage authority (as StorageTool.getFiles lists it), or a file path.
     */
    public static DocumentFile getFile(Context ctx, String uri) {
        Uri u = Uri.parse(uri);
        int doc = uri.indexOf("/document/");
        if (uri.startsWith("/tree/") && doc > 0) {
            Uri tree = DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY, uri.substring(6, doc));
            return DocumentFile.fromSingleUri(ctx, DocumentsContract.buildDocumentUriUsingTree(tree, uri.substring(doc + 10)));
        }
        if (u.getScheme() == null) {
            return DocumentFile.fromFile(new java.io.File(uri));
        }
        return DocumentFile.fromSingleUri(ctx, u);
    }

    /** A granted folder, from its tree uri. */
    public static DocumentFile getDirectory(Context ctx, String uri) {
        return DocumentFile.fromTreeUri(ctx, Uri.parse(uri));
    }

    public static void requestRootPermission(Activity activity, int requestCode) {
        Uri root = DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, ROOT_DOCUMENT_ID);
        activity.startActivityForResult(openTreeIntent(root), requestCode);
    }

    public static void requestPermission(String uri, Activity activity, int requestCode) {
        activity.startActivityForResult(openTreeIntent(Uri.parse(uri)), requestCode);
    }

    private static Intent openTreeIntent(Uri initial) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
        }
        return intent;
    }

    /** True when a kept read and write grant covers the root of the primary storage. */
    public static boolean hasRootPermission(Context ctx) {
        Uri root = DocumentsContract.buildTreeDocumentUri(EXTERNAL_STORAGE_AUTHORITY, ROOT_DOCUMENT_ID);
        for (UriPermission p : ctx.getContentResolver().getPersistedUriPermissions()) {
            if (p.getUri().equals(root) && p.isReadPermission() && p.isWritePermission()) {
                return true;
            }
        }
        return false;
    }
}
