/*
 * Drives the OCR screens with FakeCamera, whose next shot is the image file in FakeCamera.page,
 * usually a picture of given text drawn by textImage. The tests cover six flows: the React module
 * starting OcrActivityV2 and showing the recognised text, exporting pages as a docx, and
 * reordering pages. They also cover cropping one page, the shutter recovering from an unreadable
 * shot, and tearing down a camera screen before its camera is ready. The helpers find the screen
 * currently shown and the activity's OcrViewModel, and shoot waits for each new picture to be
 * stored, so every test can step through the screens in order.
 */
package com.obtevel.ocrlibs_kt;

import static com.prilevio.word.TestSupport.idle;
import static com.prilevio.word.TestSupport.textImage;
import static com.prilevio.word.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import core.AppContext;
import gb.VipInfo;

import com.drake.brv.BindingAdapter;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.obtevel.ocrlibs_kt.ui.activity.OcrActivity;
import com.obtevel.ocrlibs_kt.ui.activity.OcrActivityV2;
import com.obtevel.ocrlibs_kt.ui.activity.OcrTextViewActivity;
import com.obtevel.ocrlibs_kt.ui.fragment.CropFragment;
import com.obtevel.ocrlibs_kt.ui.fragment.PictureListFragment;
import com.prilevio.word.FakeCamera;
import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;
import com.velritec.libs.KtOCRModule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import model.PhotoItemData;
import viewmodel.OcrViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import me.pqpo.smartcropperlib.view.CropImageView;
import picker.PickerManager;
import com.prilevio.word.BackendTest;

/**
 * Native graphics mode gives drawn bitmaps real pixels, so the text images have something for
 * recognition to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KtOcrTest extends BackendTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Granted up front so the camera screens get the camera without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The OCR exports are VIP features: this test's account is a VIP.
        AccountManager.getInstance().setUser(new VipInfo(new JSONObject().put("vip", true)
                .put("vipExpire", System.currentTimeMillis() / 1000 + 86400)));
    }

    @After
    public void tearDown() {
        // Reset so no later test inherits this account or a leftover shot.
        AccountManager.getInstance().setUser(null);
        FakeCamera.page = null;
    }

    @Test
    public void ocrOfACameraPageShowsTheRecognisedText() throws Exception {
        // A spy keeps the real context while getCurrentActivity is stubbed to return the test
        // activity.
        ReactApplicationContext context = spy(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        doReturn(activity).when(context).getCurrentActivity();
        Promise promise = mock(Promise.class);
        FakeCamera.page = textImage(activity.getCacheDir(), "HELLO SCANNER");

        // The task type given here, 100, comes back as the OCR screen's result code checked below.
        new KtOCRModule(context).ocr(10, 100, promise);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OcrActivityV2.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric only records the start, so the OCR screen is built by hand from the recorded
        // intent.
        OcrActivityV2 ocr = Robolectric.buildActivity(OcrActivityV2.class, started.intent).setup().get();
        shoot(ocr);
        waitFor(() -> screen(ocr) instanceof PictureListFragment);
        screen(ocr).requireView().findViewById(R.id.btn_export).performClick();
        waitFor(ocr::isFinishing);
        assertEquals(100, shadowOf(ocr).getResultCode());
        // Feeds the result back by hand through the caller's result registry. That is what
        // resolves the promise and opens the text viewer checked next.
        activity.getActivityResultRegistry().dispatchResult(started.requestCode,
                shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());

        verify(promise).resolve(Boolean.valueOf(true));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(OcrTextViewActivity.class.getName(), shown.getComponent().getClassName());
        // The recognised text is written to a file under the picker's save directory.
        assertTrue(shown.getStringExtra("textPath").startsWith(PickerManager.getInstance().getSaveDir()));
        OcrTextViewActivity view = Robolectric.buildActivity(OcrTextViewActivity.class, shown).setup().get();
        // The viewer fills its views asynchronously, so the check waits for the text field to
        // appear.
        waitFor(() -> view.findViewById(R.id.ocr_kt_text) != null);
        String text = ((EditText) view.findViewById(R.id.ocr_kt_text)).getText().toString();
        assertTrue(text, text.contains("HELLO SCANNER"));
    }

    @Test
    public void pageListExportsTheCapturedPagesAsDocx() throws Exception {
        File saveDir = new File(activity.getCacheDir(), "docs");
        // Uses task type 101 and an explicit save directory; both come back in the result.
        OcrActivityV2 ocr = open(101, saveDir.getAbsolutePath());
        FakeCamera.page = textImage(activity.getCacheDir(), "INVOICE");
        shoot(ocr);
        // Also waits until the model is no longer busy, so export is not pressed while the shot is
        // still being processed.
        waitFor(() -> screen(ocr) instanceof PictureListFragment && !model(ocr).busyLiveData().getValue());

        screen(ocr).requireView().findViewById(R.id.btn_export).performClick();

        waitFor(ocr::isFinishing);
        assertEquals(101, shadowOf(ocr).getResultCode());
        // The result URI holds a file path, whose parent must be the given directory.
        File docx = new File(((Uri) shadowOf(ocr).getResultIntent().getParcelableExtra("OcrResultUri")).getPath());
        assertEquals(saveDir, docx.getParentFile());
        assertTrue(docx.getName().endsWith(".docx"));
        byte[] bytes = Files.readAllBytes(docx.toPath());
        // A docx is a ZIP container, so the file must start with the ZIP signature PK.
        assertEquals("PK", new String(bytes, 0, 2, StandardCharsets.US_ASCII));
    }

    @Test
    public void sortScreenKeepsTheNewOrder() throws Exception {
        OcrActivityV2 ocr = open(100, null);
        burstToPageList(ocr, "ONE", "TWO");
        List<PhotoItemData> taken = model(ocr).pictures();
        assertEquals(2, taken.size());
        // The URIs are kept so the order can be compared after sorting.
        Uri first = taken.get(0).getUri();
        Uri second = taken.get(1).getUri();
        screen(ocr).requireView().findViewById(R.id.btn_sort).performClick();
        // The sort screen replaces the page list as the primary navigation fragment.
        waitFor(() -> !(screen(ocr) instanceof PictureListFragment));
        RecyclerView grid = screen(ocr).requireView().findViewById(R.id.picture_list);
        BindingAdapter adapter = (BindingAdapter) grid.getAdapter();

        RecyclerView.ViewHolder a = grid.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder b = grid.findViewHolderForAdapterPosition(1);
        // ItemTouchHelper keeps its callback in a private field. It is read by reflection so that
        // a move can be called directly, without simulating a drag gesture.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(adapter.getItemTouchHelper(), "mCallback");

        // The second page dragged onto the first, as ItemTouchHelper calls it while the finger moves.
        assertTrue(drag.getMovementFlags(grid, b) != 0);
        // Moving the second holder onto the first swaps the two pages in the sort screen's list.
        drag.onMove(grid, b, a);
        // Confirm hands the new order back to the shared model.
        screen(ocr).requireView().findViewById(R.id.confirm_button).performClick();

        waitFor(() -> screen(ocr) instanceof PictureListFragment);
        List<PhotoItemData> sorted = model(ocr).pictures();
        // The expected order is second then first, the reverse of the shooting order.
        assertEquals(Arrays.asList(second, first), Arrays.asList(sorted.get(0).getUri(), sorted.get(1).getUri()));
    }

    @Test
    public void cropOfPageTwoKeepsOnlyTheFramedWord() throws Exception {
        OcrActivityV2 ocr = open(100, null);
        // The wide gap between the words lets a frame edge at 45% of the width fall between them.
        burstToPageList(ocr, "FIRST", "HELLO         WORLD");
        screen(ocr).requireView().findViewById(R.id.btn_next).performClick();
        // The counter shows the current page number, so the text 2 means the second page is on
        // screen.
        waitFor(() -> "2".equals(((TextView) screen(ocr).requireView().findViewById(R.id.tv_current)).getText().toString()));
        screen(ocr).requireView().findViewById(R.id.btn_crop).performClick();
        waitFor(() -> screen(ocr) instanceof CropFragment);
        CropImageView crop = screen(ocr).requireView().findViewById(R.id.crop_view);
        waitFor(() -> crop.getBitmap() != null && crop.getWidth() > 0);

        // The right-hand corners dragged to 45% of the width: the frame keeps "HELLO" only.
        int w = crop.getWidth(), h = crop.getHeight();
        // Moves the top-right corner from x = w to x = w*9/20. On a view 1000 px wide that is 450
        // px. The next line does the same for the bottom-right corner.
        drag(crop, w, 0, w * 9 / 20, 0);
        drag(crop, w, h, w * 9 / 20, h);
        screen(ocr).requireView().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> screen(ocr) instanceof PictureListFragment);
        screen(ocr).requireView().findViewById(R.id.btn_export).performClick();

        waitFor(ocr::isFinishing);
        String text = shadowOf(ocr).getResultIntent().getStringExtra("OcrResultString");
        // Page one is not cropped, so FIRST stays. WORLD lay right of the new frame on page two,
        // so it is gone.
        assertTrue(text, text.contains("FIRST") && text.contains("HELLO") && !text.contains("WORLD"));
    }

    @Test
    public void shutterWorksAgainAfterAShotThatCannotBeRead() throws Exception {
        // Opens the older OcrActivity screen with the same camera and task extras.
        Intent intent = new Intent(activity, OcrActivity.class).putExtra("cameraType", 10).putExtra("taskType", 100);
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, intent).setup().get();
        idle(300);
        View shutter = screen(ocr).requireView().findViewById(R.id.capture);
        File empty = new File(activity.getCacheDir(), "empty.jpeg");
        // A zero-byte JPEG file serves as the unreadable shot.
        Files.write(empty.toPath(), new byte[0]);
        FakeCamera.page = empty;
        shutter.performClick();
        // Lets the failed shot finish before the second press.
        idle(300);

        FakeCamera.page = textImage(activity.getCacheDir(), "PAGE");
        shutter.performClick();

        // Exactly one photo means the unreadable shot was not stored and the second press still
        // worked.
        waitFor(() -> model(ocr).getPhotos().size() == 1);
    }

    @Test
    public void leavingACameraScreenBeforeTheCameraIsReadyEndsCleanly() throws Exception {
        // Both camera screens are checked the same way. The test passes as long as nothing throws.
        for (Class<? extends AppCompatActivity> camera : Arrays.asList(OcrActivity.class, OcrActivityV2.class)) {
            Intent intent = new Intent(activity, camera).putExtra("cameraType", 10).putExtra("taskType", 100);
            // The screen is destroyed without ever being resumed.
            Robolectric.buildActivity(camera, intent).create().start().stop().destroy();
            // The camera provider arrives now, after the screen's view is gone.
            idle(300);
        }
    }

    /**
     * Sends one down, one move and one up event, 50 ms apart. The move jumps straight to the
     * target with no steps between.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * A null saveDir is put into the intent as a null extra.
     */
    private OcrActivityV2 open(int taskType, String saveDir) {
        Intent intent = new Intent(activity, OcrActivityV2.class)
                .putExtra("cameraType", 10).putExtra("taskType", taskType).putExtra("saveDir", saveDir);
        return Robolectric.buildActivity(OcrActivityV2.class, intent).setup().get();
    }

    /** Presses the shutter once the camera is bound, and waits for the shot to be stored. */
    /** Burst mode: one shot of each text page, then the page list opened from the thumbnail. */
    private void burstToPageList(OcrActivityV2 ocr, String... pages) throws Exception {
        // Burst mode is turned on before any shot is taken.
        screen(ocr).requireView().findViewById(R.id.burst).performClick();
        for (String page : pages) {
            FakeCamera.page = textImage(activity.getCacheDir(), page);
            shoot(ocr);
        }
        // The thumbnail opens the page list holding every burst shot.
        screen(ocr).requireView().findViewById(R.id.thumbnail_layout).performClick();
        waitFor(() -> screen(ocr) instanceof PictureListFragment);
    }

    /**
     * Presses the shutter and waits for the model's picture count to grow. The idles before and
     * after give the camera time to bind and the stored shot time to settle.
     */
    private void shoot(OcrActivityV2 ocr) throws InterruptedException {
        idle(300);
        int before = model(ocr).pictures().size();
        screen(ocr).requireView().findViewById(R.id.shutter).performClick();
        waitFor(() -> model(ocr).pictures().size() > before);
        idle(300);
    }

    private static Fragment screen(AppCompatActivity ocr) {
        // The primary navigation fragment of the OCR navigation host is the screen currently
        // shown.
        NavHostFragment host = (NavHostFragment) ocr.getSupportFragmentManager().findFragmentById(R.id.ocr_kt_nav_host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static OcrViewModel model(AppCompatActivity ocr) {
        // A provider scoped to the activity returns its activity-scoped OcrViewModel, so the test
        // reads the activity-level pictures and busy state.
        return new ViewModelProvider(ocr).get(OcrViewModel.class);
    }
}
