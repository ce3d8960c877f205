/*
 * Exercises StorageTool under Robolectric in three ways: it copies a file URI with syncFile, it
 * lists a document tree with getFiles and feeds the returned uri back into syncFile, and it
 * cancels the picker of both permission requests. The nested Downloads provider answers document
 * queries and opens from one static folder, which the second test fills and sets before
 * registering the provider, so the listed names and the copied bytes come from real files. Each
 * result is read from a mocked Promise with verify, and with an argument captor where the resolved
 * value is a collection.
 */
package com.velritec.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StorageToolTest {
    @Test
    public void syncFileCopiesTheDocumentBytes() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.docx");
        // Filling with (byte) i repeats a 256-value pattern, so a copy that dropped, duplicated or
        // reordered any chunk of the 20000 bytes would fail the array comparison.
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(bytes);
        }
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy.docx");
        StorageTool tool = new StorageTool(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        Promise promise = mock(Promise.class);

        tool.syncFile(Uri.fromFile(src).toString(), dest.getAbsolutePath(), promise);

        verify(promise).resolve(dest.getAbsolutePath());
        assertArrayEquals(bytes, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void aFileListedByGetFilesIsCopiedBySyncFile() throws Exception {
        // The field is static and is read on every query and openFile, so it is set before the
        // provider is registered.
        Downloads.folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Download");
        Downloads.folder.mkdirs();
        byte[] bytes = "listed document".getBytes();
        Files.write(new File(Downloads.folder, "a.docx").toPath(), bytes);
        // Registers Downloads under StorageHelper.EXTERNAL_STORAGE_AUTHORITY, so the tree URI
        // built below resolves to it.
        Robolectric.setupContentProvider(Downloads.class, StorageHelper.EXTERNAL_STORAGE_AUTHORITY);
        StorageTool tool = new StorageTool(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        Uri tree = DocumentsContract.buildTreeDocumentUri(StorageHelper.EXTERNAL_STORAGE_AUTHORITY, "primary:Download");
        Promise listed = mock(Promise.class);
        // Arguments.createArray and createMap build native-backed collections that cannot load on
        // a JVM; the static mock hands back JavaOnlyArray and JavaOnlyMap, and only while getFiles
        // runs inside this block.
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createArray).thenAnswer(i -> new JavaOnlyArray());
            arguments.when(Arguments::createMap).thenAnswer(i -> new JavaOnlyMap());
            tool.getFiles(tree.toString(), listed);
        }
        ArgumentCaptor<ReadableArray> files = ArgumentCaptor.forClass(ReadableArray.class);
        verify(listed).resolve(files.capture());
        // The folder holds exactly one file, so entry 0 is that file.
        assertEquals("a.docx", files.getValue().getMap(0).getString("name"));
        File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.docx");
        Promise promise = mock(Promise.class);

        // The uri comes from the listing rather than being built here, so getFiles and syncFile
        // must agree on the document URI format.
        tool.syncFile(files.getValue().getMap(0).getString("uri"), dest.getAbsolutePath(), promise);

        verify(promise).resolve(dest.getAbsolutePath());
        assertArrayEquals(bytes, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void aCancelledFolderPickerResolvesTheRequestWithNull() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Resuming the host makes the activity the context's current one, which the tool starts
        // the picker from.
        context.onHostResume(activity);
        StorageTool tool = new StorageTool(context);

        Promise root = mock(Promise.class);
        tool.requestRootStoragePermission(root);
        // The recorded request code is echoed back below, because the tool's result handling
        // matches on it.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The first cancellation carries null data and the second an empty Intent, so both forms
        // of a cancelled result resolve null.
        context.onActivityResult(activity, picker.requestCode, Activity.RESULT_CANCELED, null);
        verify(root).resolve(null);

        Promise folder = mock(Promise.class);
        Uri download = DocumentsContract.buildTreeDocumentUri(StorageHelper.EXTERNAL_STORAGE_AUTHORITY, "primary:Download");
        // This request takes a starting folder URI, here the same primary:Download tree used
        // above.
        tool.requestStoragePermission(download.toString(), folder);
        picker = shadowOf(activity).getNextStartedActivityForResult();
        context.onActivityResult(activity, picker.requestCode, Activity.RESULT_CANCELED, new Intent());
        verify(folder).resolve(null);
    }

    /** The external-storage documents provider over one folder, "primary:Download". */
    public static class Downloads extends ContentProvider {
        /**
         * Static, so a test can set it before Robolectric creates the provider instance.
         */
        static File folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row holds one value, so the cursor matches only a projection of exactly one
            // column.
            MatrixCursor rows = new MatrixCursor(projection);
            String id = DocumentsContract.getDocumentId(uri);
            // A children query lists the folder and gives each child the id parent + "/" + name,
            // for example "primary:Download/a.docx".
            if (uri.getPath().endsWith("/children")) {
                for (String name : folder.list()) rows.addRow(new Object[]{id + "/" + name});
            } else {
                // A document query returns the text after the last '/', so
                // "primary:Download/a.docx" gives "a.docx"; an id with no '/' makes lastIndexOf
                // return -1 and the whole id is kept.
                rows.addRow(new Object[]{id.substring(id.lastIndexOf('/') + 1)});
            }
            return rows;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            String id = DocumentsContract.getDocumentId(uri);
            // Maps the document id to a file in the folder by the same last-segment rule and opens
            // it read-only.
            return ParcelFileDescriptor.open(new File(folder, id.substring(id.lastIndexOf('/') + 1)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
