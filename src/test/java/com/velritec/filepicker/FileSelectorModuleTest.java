/*
 * Robolectric tests for the file-selector bridge module behind MainActivity. selectFile can first
 * open the all-files access page or a storage guide, and then shows a PickerDialog. openFilePath
 * and recvShareFile resolve JSON that describes a file. uploadSelectedFile sends the selected file
 * to a local BackendServer and refuses files over 10 MB. The helpers create files, poll the main
 * looper until a condition holds, and parse the one value a promise was resolved with. Tests that
 * swap static state (the fast-path flag, the analytics reporter, the AccountManager singleton, the
 * word.baseUrl property) put it back in finally blocks.
 */
package com.velritec.filepicker;

import static com.prilevio.word.TestSupport.settled;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.prilevio.word.MainActivity;
import com.prilevio.word.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.dialog.PickerDialog;
import app.dialog.ScopedStorageDialog;
import com.priratra.globallibs.base.AnalyticsReporter;
import com.priratra.globallibs.business.AccountManager;
import core.AppContext;
import core.Logger;
import core.PreferenceStore;
import stubs.backend.BackendServer;
import wb.StringFormatter;

@RunWith(RobolectricTestRunner.class)
public class FileSelectorModuleTest {
    private ReactApplicationContext context;
    private FileSelectorModule module;

    @Before
    public void setUp() {
        // AppContext is initialised before the module is created, and again for each test.
        AppContext.init(RuntimeEnvironment.getApplication());
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        module = new FileSelectorModule(context);
    }

    /**
     * mkdirs creates any missing parent folders and does nothing if they exist. FileOutputStream
     * overwrites a file of the same name, so each call leaves exactly the given bytes.
     */
    private static File write(File dir, String name, byte[] bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /**
     * Polls for up to 10 seconds, running main-looper work and sleeping 10 ms between checks. On
     * timeout it returns silently, so the assertions that follow report the failure.
     */
    private static void await(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * verify requires exactly one resolve call. The captured value must be a String holding JSON;
     * any other type fails the cast.
     */
    private static JSONObject resolvedJson(Promise promise) throws Exception {
        ArgumentCaptor<Object> captor = ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(captor.capture());
        return new JSONObject((String) captor.getValue());
    }

    @Test
    public void selectFileResolvesTheDocumentPickedInThePicker() throws Exception {
        // A temporary folder serves as external storage, so the Documents folder holds only the
        // two files written here.
        File storage = Files.createTempDirectory("storage").toFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        write(docs, "plan.docx", "plan".getBytes(StandardCharsets.UTF_8));
        // The .bin file sits next to the .docx file, and the picker is expected to list only one
        // item.
        write(docs, "notes.bin", new byte[]{1});
        // The permission is granted, but the helper below still sets the app-op to errored, so the
        // access page opens first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Promise promise = mock(Promise.class);
        ActivityController<MainActivity> controller = selectFileWithoutAllFilesAccess(promise);
        MainActivity activity = controller.get();
        // the all-files access page opens first; its answer comes back through the app's screen
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The picker can appear before its list is filled, so the wait lasts until the adapter has
        // at least one item.
        await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PickerDialog && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(core.R.id.recycler_view)).getAdapter().getItemCount() > 0));

        PickerDialog picker = (PickerDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PickerDialog).findFirst().get();
        RecyclerView list = picker.getView().findViewById(core.R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The name comes back without its extension, and the extension comes back as the type:
        // plan.docx gives "plan" and "docx".
        JSONObject json = resolvedJson(promise);
        assertEquals("plan", json.getString("name"));
        assertEquals("docx", json.getString("type"));
        controller.destroy();
    }

    /** The main screen asks for one file while all-files access is refused: its access page opens first. */
    private ActivityController<MainActivity> selectFileWithoutAllFilesAccess(Promise promise) {
        // The errored mode means access is refused, so selectFile opens the access page before any
        // picker.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // The flag is static and stays false after this helper returns.
        PickerDialog.useFastPath = false;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Makes the new MainActivity the context's current activity, so the module's UI appears on
        // it.
        context.onHostResume(controller.get());
        module.selectFile(0, 1, promise);
        return controller;
    }

    /** Sets this app's all-files access (an app-op) to {@code mode}. */
    private static void allFilesAccess(int mode) {
        // Maps this process's uid to the app's package, so the app-op set below matches the uid
        // and package lookup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(Process.myUid(), RuntimeEnvironment.getApplication().getPackageName());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    /**
     * Returns null while no guide is attached, which lets await poll for it.
     */
    private static ScopedStorageDialog storageGuide(MainActivity activity) {
        return (ScopedStorageDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScopedStorageDialog).findFirst().orElse(null);
    }

    @Test
    public void storageGuideShowsAgainAfterTheScreenIsRecreatedUnderIt() throws Exception {
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        // The previous flag value is saved so the finally block can restore it for other tests.
        boolean fastPath = PickerDialog.useFastPath;
        // With the fast path on and access refused, selectFile is expected to show a
        // ScopedStorageDialog.
        PickerDialog.useFastPath = true;
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            context.onHostResume(controller.get());
            module.selectFile(0, 1, mock(Promise.class));
            await(() -> storageGuide(controller.get()) != null);

            // rotated while the guide shows, then the user asks for a file again
            controller.recreate();
            // recreate() leaves a new activity in the controller, so the host is resumed again
            // with it. Otherwise the context would still hold the destroyed activity.
            context.onHostResume(controller.get());
            module.selectFile(0, 1, mock(Promise.class));
            // The guide must appear on the recreated activity even though one was shown on the old
            // activity.
            await(() -> storageGuide(controller.get()) != null);

            ScopedStorageDialog guide = storageGuide(controller.get());
            assertNotNull(guide);
            // The guide is cancelled before the activity is destroyed.
            guide.getView().findViewById(R.id.cancel_button).performClick();
            controller.destroy();
        } finally {
            PickerDialog.useFastPath = fastPath;
        }
    }

    @Test
    public void selectFileResolvesNullWhenAllFilesAccessIsRefusedOrThePickerIsClosed() throws Exception {
        Promise promise = mock(Promise.class);
        ActivityController<MainActivity> controller = selectFileWithoutAllFilesAccess(promise);
        MainActivity activity = controller.get();
        // the user leaves the all-files access page without allowing it
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // Leaving the access page with a cancel settles the promise with null instead of opening a
        // picker.
        assertNull(settled(promise));

        // with access allowed, the user closes the picker without choosing
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        Promise closed = mock(Promise.class);
        module.selectFile(0, 1, closed);
        await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PickerDialog && f.getView() != null));
        activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PickerDialog).findFirst()
                .get().getView().findViewById(core.R.id.close_button).performClick();
        // Closing the picker without a choice also settles with null.
        assertNull(settled(closed));
        controller.destroy();
    }

    @Test
    public void openFilePathResolvesNameTypeAndSize() throws Exception {
        // 1234 zero bytes give the expected size. The name is "report" and the type is "pdf".
        File f = write(RuntimeEnvironment.getApplication().getFilesDir(), "report.pdf", new byte[1234]);
        Promise promise = mock(Promise.class);

        module.openFilePath(f.getAbsolutePath(), promise);

        JSONObject json = resolvedJson(promise);
        assertEquals("report", json.getString("name"));
        assertEquals("pdf", json.getString("type"));
        assertEquals(1234, json.getLong("size"));
    }

    @Test
    public void recvShareFileResolvesTheFileSentToTheMainScreen() throws Exception {
        // a file shared before consent starts no SDK; one shared after consent does
        AccountManager account = AccountManager.getInstance();
        AnalyticsReporter analytics = Logger.analytics;
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", new AccountManager());
        Logger.analytics = mock(AnalyticsReporter.class);
        // Removing the key means the first share arrives while the flag is unset. The mock then
        // shows that init was never called.
        PreferenceStore.remove("mmkv_first_in");
        try {
            File f = write(RuntimeEnvironment.getApplication().getCacheDir(), "shared.xlsx", new byte[10]);
            // The shared file reaches the module only through the intent MainActivity was launched
            // with, and this is an ACTION_SEND with an EXTRA_STREAM file URI.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(Intent.ACTION_SEND);
            intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
            verify(Logger.analytics, never()).init();
            Promise promise = mock(Promise.class);

            module.recvShareFile(promise);

            JSONObject json = resolvedJson(promise);
            assertEquals("shared", json.getString("name"));
            assertEquals("xlsx", json.getString("type"));
            // The url field is the file URI string as it was shared.
            assertEquals(Uri.fromFile(f).toString(), json.getString("url"));

            // a file opened while the screen is up, after consent
            PreferenceStore.putBoolean("mmkv_first_in", true);
            File opened = write(RuntimeEnvironment.getApplication().getCacheDir(), "opened.pdf", new byte[10]);
            // newIntent delivers the ACTION_VIEW intent to the running activity instead of
            // starting a new one.
            controller.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(opened), "application/pdf"));
            Promise next = mock(Promise.class);
            module.recvShareFile(next);
            assertEquals("opened", resolvedJson(next).getString("name"));
            verify(Logger.analytics).init();
            controller.destroy();
        } finally {
            Logger.analytics = analytics;
            ReflectionHelpers.setStaticField(AccountManager.class, "instance", account);
        }
    }

    @Test
    public void uploadSelectedFileResolvesAUrlServingTheFileBytes() throws Exception {
        // The module reads its base URL from this property. The property is cleared and the server
        // is stopped in the finally block.
        BackendServer server = new BackendServer().start();
        System.setProperty("word.baseUrl", server.baseUrl());
        // Arguments.createMap is replaced with a plain-Java JavaOnlyMap so the result map can be
        // built and read in a JVM test. The mock lasts only for the try block.
        try (MockedStatic<Arguments> arguments = mockStatic(Arguments.class)) {
            arguments.when(Arguments::createMap).thenAnswer(i -> new JavaOnlyMap());
            byte[] bytes = "hello cloud".getBytes(StandardCharsets.UTF_8);
            File f = write(RuntimeEnvironment.getApplication().getFilesDir(), "small.txt", bytes);
            // openFilePath selects the file that uploadSelectedFile then uploads; its own promise
            // is not checked here.
            module.openFilePath(f.getAbsolutePath(), mock(Promise.class));
            Promise promise = mock(Promise.class);

            module.uploadSelectedFile(0, false, promise);

            WritableMap res = (WritableMap) settled(promise);
            assertEquals(bytes.length, res.getInt("filesize"));
            // The returned URL must serve exactly the uploaded bytes back from the local server.
            try (InputStream in = new URL(res.getString("fileurl")).openStream()) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        } finally {
            System.clearProperty("word.baseUrl");
            server.stop();
        }
    }

    @Test
    public void uploadSelectedFileRefusesOver10MbForNonVip() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.txt");
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            // 10 * 1024 * 1024 + 1 = 10,485,761 bytes, one byte over 10 MiB. setLength sizes the
            // file without writing its contents.
            raf.setLength(10 * 1024 * 1024 + 1);
        }
        module.openFilePath(f.getAbsolutePath(), mock(Promise.class));
        Promise promise = mock(Promise.class);

        module.uploadSelectedFile(0, false, promise);

        // The rejection uses an empty code and the message built for 10, and the promise is never
        // resolved.
        verify(promise).reject("", StringFormatter.vipFileSizeMessage(10));
        verify(promise, never()).resolve(any());
    }
}
