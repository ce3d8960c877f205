/*
 * Robolectric tests for three retention dialogs. RetentionDialog takes a JSON price config and a
 * listener, and Retention2Dialog opens a Retention3Dialog picker when its buy button is clicked. A
 * new activity is built before each test, and one listener appends each choice (an Integer) or the
 * string "cancel" to a shared list. Assertions then check both the values and the order in which
 * they were reported. shown() drains the main looper before each fragment lookup, so dialogs that
 * were just shown or dismissed are reflected.
 */
package com.priratra.sharelibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prilevio.word.R;
import com.prilevio.word.TestSupport.ThemedActivity;
import com.priratra.globallibs.base.BaseDialogFragment;

import callback.IntCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The picker's default pay type asks the WeChat SDK whether WeChat is installed.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class RetentionDialogsTest {
    private AppCompatActivity activity;
    /**
     * Holds mixed types, so a single list equality checks both the reported values and their
     * order. JUnit 4 creates a new test instance for each test method, so this list starts empty
     * in every test.
     */
    private final List<Object> reported = new ArrayList<>();
    private final IntCallback<Integer> offerListener = new IntCallback<Integer>() {
        @Override
        public void onSelected(Integer value) {
            reported.add(value);
        }

        @Override
        public void onCancel() {
            reported.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(ThemedActivity.class);
    }

    /**
     * Returns the first fragment that is an instance of type (subclasses match too), or null when
     * none is attached. Idling the main looper first runs pending fragment transactions, so a
     * dialog that was just shown or dismissed is seen correctly.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void offerReportsWechatAsPayType2ThenCancels() throws Exception {
        // Only price_88 is asserted; price_188 is also present, so the dialog is shown with both
        // keys in its config.
        JSONObject cfg = new JSONObject().put("price_188", "¥188").put("price_88", "¥88");
        BaseDialogFragment.showSafely(activity, new RetentionDialog(cfg, offerListener));
        RetentionDialog dialog = shown(RetentionDialog.class);
        assertEquals("¥88", ((TextView) dialog.getView().findViewById(R.id.price_88)).getText().toString());

        // The wechat click comes before the close click, which gives the expected order of 2
        // followed by "cancel".
        dialog.getView().findViewById(R.id.wechat).performClick();
        dialog.getView().findViewById(R.id.close).performClick();

        assertEquals(List.of(2, "cancel"), reported);
        // Closing removes the dialog from the fragment manager, not just its view.
        assertTrue(shown(RetentionDialog.class) == null);
    }

    @Test
    public void offerRestoredWithItsRecreatedActivityCloses() throws Exception {
        // Built through a controller rather than setupActivity so the test can call recreate()
        // later.
        ActivityController<ThemedActivity> controller = Robolectric.buildActivity(ThemedActivity.class).setup();
        activity = controller.get();
        BaseDialogFragment.showSafely(activity, new RetentionDialog(new JSONObject().put("price_88", "¥88"), offerListener));
        assertTrue(shown(RetentionDialog.class) != null);

        // recreate() destroys the activity and builds a new one from saved state, so the field
        // must be re-read from the controller. The test expects that no RetentionDialog is shown
        // in the new activity.
        controller.recreate();
        activity = controller.get();

        assertTrue(shown(RetentionDialog.class) == null);
    }

    @Test
    public void buyForwardsThePayTypePickedInThePicker() {
        // The method reference lets the chained dialogs report straight into the same list the
        // offer listener uses.
        new Retention2Dialog().pop(activity, reported::add);
        shown(Retention2Dialog.class).getView().findViewById(R.id.btn_buy).performClick();
        Retention3Dialog picker = shown(Retention3Dialog.class);
        // The checkbox with id alipay_checkbox is ticked before buying, so the picker reports 1
        // rather than its default pay type.
        picker.getView().findViewById(R.id.alipay_checkbox).performClick();
        picker.getView().findViewById(R.id.btn_buy).performClick();

        assertEquals(List.of(1), reported);
        // Buying in the picker must close both the picker and the Retention2Dialog that opened it.
        assertTrue(shown(Retention2Dialog.class) == null && shown(Retention3Dialog.class) == null);
    }
}
