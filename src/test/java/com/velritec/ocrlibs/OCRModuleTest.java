/*
 * Drives OCRModule under Robolectric with native graphics, through the real capture, edit and
 * preview screens, against the backend stub from BackendTest. setUp wires a spied React context to
 * a mock event emitter and a real activity, whose shadow records the screens the module starts.
 * startedActivity waits for a given screen's intent so each step can build that screen by hand.
 * The tests cover local document conversion, password prompts, OCR of a camera page with copying
 * its text, album picks, and image-to-document capture with its VIP limit.
 */
package com.velritec.ocrlibs;

import static com.prilevio.word.TestSupport.idle;
import static com.prilevio.word.TestSupport.settled;
import static com.prilevio.word.TestSupport.textImage;
import static com.prilevio.word.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.bridge.DocumentBridge;
import core.AppContext;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.prilevio.word.R;
import com.prilevio.word.FakeCamera;
import com.priratra.ocr.CaptureActivity;
import com.priratra.ocr.OcrLibs;
import com.priratra.ocr.OcrPreviewActivity;
import com.priratra.ocr.PicEditActivity;
import com.priratra.ocr.model.PicModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.prilevio.word.BackendTest;

import picker.PickerManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCRModuleTest extends BackendTest {
    private AppCompatActivity activity;
    private DeviceEventManagerModule.RCTDeviceEventEmitter emitter;
    private OCRModule module;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = spy(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        emitter = mock(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        // Only the emitter lookup and the current activity are stubbed on the spy; doReturn avoids
        // calling the real methods while stubbing.
        doReturn(emitter).when(context).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        doReturn(activity).when(context).getCurrentActivity();
        module = new OCRModule(context);
        module.init();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void localDoc2docSavesEachConvertedDocumentAfterAFailedUpload() throws Exception {
        Promise missing = mock(Promise.class);
        // A file that does not exist resolves false rather than rejecting.
        module.local_doc2doc(Uri.fromFile(new File(activity.getCacheDir(), "gone.txt")).toString(), "pdf", missing);
        waitFor(() -> !mockingDetails(missing).isEmpty());
        verify(missing).resolve(false);

        // Two conversions at once: each keeps its own upload and result.
        String[] names = {"report", "minutes"};
        Promise[] promises = new Promise[names.length];
        for (int i = 0; i < names.length; i++) {
            File doc = new File(activity.getCacheDir(), names[i] + ".txt");
            Files.write(doc.toPath(), ("Quarterly " + names[i]).getBytes(StandardCharsets.UTF_8));
            promises[i] = mock(Promise.class);
            // All conversions start before any is awaited, so they overlap.
            module.local_doc2doc(Uri.fromFile(doc).toString(), "pdf", promises[i]);
        }

        for (int i = 0; i < names.length; i++) {
            // Each promise must resolve true and its own output must be a PDF, for example
            // minutes.txt saved as minutes.pdf.
            assertEquals(true, settled(promises[i]));
            File saved = new File(PickerManager.getInstance().getSaveDir(), names[i] + ".pdf");
            assertTrue(saved.exists());
            assertEquals("%PDF", new String(Files.readAllBytes(saved.toPath()), 0, 4, StandardCharsets.US_ASCII));
        }

        // A PDF is checked for a password before it converts back to .docx, which holds its text.
        Promise back = mock(Promise.class);
        // The PDF saved above is the input, and its docx lands beside it as report.docx.
        module.local_doc2doc(Uri.fromFile(new File(PickerManager.getInstance().getSaveDir(), "report.pdf")).toString(), "docx", back);
        assertEquals(true, settled(back));
        try (ZipFile docx = new ZipFile(new File(PickerManager.getInstance().getSaveDir(), "report.docx"))) {
            // word/document.xml holds the document body; the raw XML is the assert message, so it
            // is shown if the check fails.
            String xml = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // Tags are stripped so the phrase matches even when it is split across several XML
            // elements.
            assertTrue(xml, xml.replaceAll("<[^>]+>", "").contains("Quarterly report"));
        }
    }

    @Test
    public void ocr2txtShowsTheTextOfThePage() throws Exception {
        // The module is expected to start CaptureActivity from the host activity, which
        // startedActivity picks up.
        module.captureImgs(false, "ocr2txt", "docx");
        Intent capture = startedActivity(CaptureActivity.class);
        // Set before the capture screen is built, so the shot taken below is this rendered text.
        FakeCamera.page = textImage(activity.getCacheDir(), "HELLO SCANNER");
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        idle(100);

        camera.findViewById(com.priratra.ocr.R.id.button_camera_capture).performClick();

        // The capture click leads to PicEditActivity, built here from the intent it was started
        // with.
        PicEditActivity edit = Robolectric.buildActivity(PicEditActivity.class, startedActivity(PicEditActivity.class)).setup().get();

        edit.findViewById(com.priratra.ocr.R.id.button_crop).performClick();

        // Cropping ends in the preview screen, whose ocrlist extra must contain the page's text;
        // the extra itself is the failure message.
        Intent preview = startedActivity(OcrPreviewActivity.class);
        assertTrue(preview.getStringExtra("ocrlist"), preview.getStringExtra("ocrlist").contains("HELLO SCANNER"));

        // The text box's selection menu copies the selected text.
        OcrPreviewActivity shown = Robolectric.buildActivity(OcrPreviewActivity.class, preview).setup().get();
        EditText box = shown.findViewById(com.priratra.ocr.R.id.editTextTextMultiLine);
        // Waits for the recognised text to fill the box before selecting all of it.
        waitFor(() -> box.length() > 0);
        box.requestFocus();
        box.setSelection(0, box.length());
        // The selection action mode is started through the box's internal Editor by reflection;
        // the field and method names are those of the framework's TextView and Editor.
        Object editor = ReflectionHelpers.getField(box, "mEditor");
        ReflectionHelpers.callInstanceMethod(editor, "startSelectionActionModeAsync", ClassParameter.from(boolean.class, false));
        // The action mode appears asynchronously, so the wait is for mTextActionMode to be set
        // before its copy item is run.
        waitFor(() -> ReflectionHelpers.getField(editor, "mTextActionMode") != null);
        ((ActionMode) ReflectionHelpers.getField(editor, "mTextActionMode")).getMenu().performIdentifierAction(android.R.id.copy, 0);
        ClipData clip = shown.getSystemService(ClipboardManager.class).getPrimaryClip();
        // A missing clip becomes null, so a failed copy shows as a mismatch rather than an
        // exception.
        assertEquals(box.getText().toString(), clip == null ? null : clip.getItemAt(0).getText().toString());
    }

    @Test
    public void anAlbumPhotoIsCompressedAfterTheGalleryAnswerReturns() throws Exception {
        module.captureImgs(false, "ocr2txt", "docx");
        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, startedActivity(CaptureActivity.class)).setup().get();
        // Reading images needs this permission before the album button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // the gallery ignores a tap within 600 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        camera.findViewById(com.priratra.ocr.R.id.button_camera_selectpic).performClick();
        LocalMedia photo = new LocalMedia();
        photo.setPath(Uri.fromFile(textImage(activity.getCacheDir(), "ALBUM PAGE")).toString());

        // Calls the picker's result listener directly, as if the gallery had returned this one
        // photo.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(photo)));

        // the main thread is free again before the photo is compressed
        assertTrue(OcrLibs.getList().isEmpty());
        // Waiting for PicEditActivity to start gives compression time to finish; the list then
        // holds exactly the picked photo.
        startedActivity(PicEditActivity.class);
        assertEquals(1, OcrLibs.getList().size());
    }

    /**
     * Polls the activity's shadow until an intent for screen's class appears; intents for other
     * screens are consumed along the way, and the one-element array lets the lambda hand the match
     * back.
     */
    private Intent startedActivity(Class<?> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void img2docEmitsTheResult() throws Exception {
        module.captureImgs(true, "img2doc", "docx");
        OcrLibs.addPic(PicModel.Create(Uri.fromFile(textImage(activity.getCacheDir(), "PAGE ONE"))));

        OcrLibs.finishCaptureTask();

        waitFor(() -> !mockingDetails(emitter).isEmpty());
        verify(emitter).emit("img2doc_result", true);
    }

    @Test
    public void secondPageNeedsVip() throws Exception {
        // An earlier capture in merge mode leaves this batch's pages apart.
        OcrLibs.startCapture(activity, true);
        module.captureImgs(true, "img2doc", "docx");
        OcrLibs.addPic(PicModel.Create(Uri.fromFile(textImage(activity.getCacheDir(), "PAGE ONE"))));
        OcrLibs.addPic(PicModel.Create(Uri.fromFile(textImage(activity.getCacheDir(), "PAGE TWO"))));

        OcrLibs.finishCaptureTask();
        // Nothing is awaited, so a fixed idle gives the refusal time to appear before the toast is
        // read.
        idle(1000);

        assertEquals(activity.getString(R.string.multiple_imgs_vip_err), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/user/RequestTask").isEmpty());
    }

    @Test
    public void cancellingThePasswordPromptSendsNoTask() throws Exception {
        File doc = new File(activity.getCacheDir(), "secret.docx");
        // An encrypted Office file is an OLE2 container, not a zip.
        Files.write(doc.toPath(), new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1});
        Promise promise = mock(Promise.class);

        module.local_doc2doc(Uri.fromFile(doc).toString(), "pdf", promise);
        // A short idle gives the module time to detect the encrypted file and show its password
        // prompt.
        idle(200);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(prompt);
        // Cancelling the prompt settles the promise with false.
        prompt.findViewById(R.id.dialog_cancel).performClick();

        waitFor(() -> !mockingDetails(promise).isEmpty());
        verify(promise).resolve(false);
        // A longer idle after settling lets any late task request reach the server before the
        // check.
        idle(1500);
        assertTrue(server.received("/user/RequestTask").isEmpty());
    }

    /**
     * Wraps Mockito's invocation list so waitFor can poll it; isEmpty stays true until the mock
     * has been called at least once.
     */
    private static Details mockingDetails(Object mock) {
        return () -> org.mockito.Mockito.mockingDetails(mock).getInvocations().isEmpty();
    }

    private interface Details {
        boolean isEmpty();
    }
}
