/*
 * Robolectric tests for the libs package's file-selector bridge module. openPicker grants
 * all-files access, shows a PickerDialog on a themed activity and returns it, and the tests then
 * pick a file or confirm an empty pick. openFilePath selects a file, and the size and upload calls
 * that follow act on that selection. The tests also cover shared files received through
 * ShareFileModule, a 10 MB upload limit, and editor lookup after logout.
 */
package com.velritec.libs;

import static com.prilevio.word.TestSupport.settled;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.dialog.PickerDialog;
import core.AppContext;
import core.PreferenceStore;
import stubs.backend.BackendServer;
import wb.StringFormatter;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorModuleTest {
    private ReactApplicationContext context;
    private FileSelectorModule module;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = new FileSelectorModule(context);
    }

    private static File write(File dir, String name, byte[] bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private static void await(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static JSONObject resolvedJson(Promise promise) throws Exception {
        ArgumentCaptor<Object> captor = ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(captor.capture());
        return new JSONObject((String) captor.getValue());
    }

    @Test
    public void selectFileResolvesTheDocumentPickedInThePicker() throws Exception {
        // The Documents folder lives under Robolectric's external storage directory, so the picker
        // can list the file.
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        write(docs, "minutes.docx", "m".getBytes(StandardCharsets.UTF_8));
        Promise promise = mock(Promise.class);
        PickerDialog picker = openPicker(1, promise);
        RecyclerView list = picker.getView().findViewById(core.R.id.recycler_view);
        // The list can fill after the picker is shown, so the test waits for at least one item
        // before laying it out.
        await(() -> list.getAdapter().getItemCount() > 0);
        // View holders exist only after layout; without it, position 0 has no holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject json = resolvedJson(promise);
        assertEquals("minutes", json.getString("name"));
        assertEquals("docx", json.getString("type"));
    }

    @Test
    public void selectFileResolvesNullWhenThePickIsConfirmedEmpty() throws Exception {
        Promise promise = mock(Promise.class);
        // Up to two files may be chosen, and confirming with none chosen settles the promise with
        // null.
        openPicker(2, promise).getView().findViewById(core.R.id.confirm_button).performClick();

        assertNull(settled(promise));
    }

    /** Asks for up to {@code limit} files on a themed screen, with all-files access, and returns the picker shown. */
    private PickerDialog openPicker(int limit, Promise promise) throws Exception {
        // Only the permission is granted here; no app-op is set, and the picker is expected to
        // open directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // The flag is static and stays false after this helper returns.
        PickerDialog.useFastPath = false;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        context.onHostResume(activity);
        module.selectFile(0, limit, promise);
        await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PickerDialog && f.getView() != null));
        return (PickerDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PickerDialog).findFirst().get();
    }

    @Test
    public void openFilePathSelectsTheFileAndItsSize() throws Exception {
        File f = write(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf", new byte[1234]);
        Promise open = mock(Promise.class);
        module.openFilePath(f.getAbsolutePath(), open);
        // openFilePath resolves the file's JSON and also records the selection that
        // getSelectedFileSize reads.
        assertEquals("report", resolvedJson(open).getString("name"));

        Promise size = mock(Promise.class);
        module.getSelectedFileSize(size);
        // The size is resolved as a long, 1234L, not as an int.
        verify(size).resolve(1234L);
    }

    @Test
    public void recvShareFileResolvesTheFileThisVersionsShareModuleHolds() throws Exception {
        // The flag is set before the share is received.
        PreferenceStore.putBoolean("mmkv_first_in", true);
        File f = write(RuntimeEnvironment.getApplication().getCacheDir(), "shared.xlsx", new byte[10]);
        // The shared intent is handed straight to ShareFileModule's static receiver, without
        // starting an activity. The name still comes from the file, although the MIME type differs
        // from the .xlsx extension.
        ShareFileModule.receiveActionSend(new Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f)));
        Promise promise = mock(Promise.class);

        module.recvShareFile(promise);
        // The main looper is idled before the promise is checked, so a result posted to the main
        // thread is delivered in time.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject json = resolvedJson(promise);
        assertEquals("shared", json.getString("name"));
        assertEquals(Uri.fromFile(f).toString(), json.getString("url"));
    }

    @Test
    public void uploadSelectedFileResolvesAUrlServingTheFileBytes() throws Exception {
        BackendServer server = new BackendServer().start();
        System.setProperty("word.baseUrl", server.baseUrl());
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createMap).thenAnswer(i -> new JavaOnlyMap());
            byte[] bytes = "hello cloud".getBytes(StandardCharsets.UTF_8);
            File f = write(RuntimeEnvironment.getApplication().getFilesDir(), "small.txt", bytes);
            module.openFilePath(f.getAbsolutePath(), mock(Promise.class));
            Promise promise = mock(Promise.class);

            // The first argument is 1 here, unlike the call in the file-picker package's test.
            module.uploadSelectedFile(1, false, promise);

            WritableMap res = (WritableMap) settled(promise);
            assertEquals(bytes.length, res.getInt("filesize"));
            try (InputStream in = new URL(res.getString("fileurl")).openStream()) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        } finally {
            System.clearProperty("word.baseUrl");
            server.stop();
        }
    }

    @Test
    public void uploadSelectedFileRefusesOver10MbWithoutVip() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.txt");
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // 10 * 1024 * 1024 + 1 = 10,485,761 bytes, one byte over the limit.
            raf.setLength(10 * 1024 * 1024 + 1);
        }
        module.openFilePath(f.getAbsolutePath(), mock(Promise.class));
        Promise promise = mock(Promise.class);

        module.uploadSelectedFile(1, false, promise);

        verify(promise).reject("", StringFormatter.vipFileSizeMessage(10));
        verify(promise, never()).resolve(any());
    }

    @Test
    public void getInAppBySelectedFileResolvesNullWhenNoEditorUrlCanBeHad() throws Exception {
        // Logging out first removes the account, and the test expects the editor lookup to settle
        // with null.
        AccountManager.getInstance().onLogout();
        File f = write(RuntimeEnvironment.getApplication().getFilesDir(), "plan.docx", new byte[3]);
        module.openFilePath(f.getAbsolutePath(), mock(Promise.class));
        Promise promise = mock(Promise.class);

        module.getInAppBySelectedFile(promise);

        assertNull(settled(promise));
    }
}
