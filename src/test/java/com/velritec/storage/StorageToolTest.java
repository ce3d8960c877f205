package com.velritec.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageToolTest {
    @Test
    public void syncFileCopiesTheDocumentBytes() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.docx");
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
}
