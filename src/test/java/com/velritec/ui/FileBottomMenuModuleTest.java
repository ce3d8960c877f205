/*
 * Tests the React-facing FileBottomMenuModule. showMenu takes a file title, a JavaOnlyArray of
 * button numbers to hide and a flag, then opens a dialog on the resumed activity. It settles the
 * promise with the tapped button's number, or with -1 when the close button is tapped. setUp binds
 * a fresh module to a newly resumed Activity for each test.
 */
package com.velritec.ui;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.prilevio.word.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileBottomMenuModuleTest {
    private FileBottomMenuModule module;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        module = new FileBottomMenuModule(context);
    }

    /**
     * Converts the hidden numbers into the JavaOnlyArray the module takes; getLatestDialog returns
     * the dialog that showMenu just opened.
     */
    private Dialog show(Promise promise, int... hidden) {
        JavaOnlyArray ids = new JavaOnlyArray();
        for (int id : hidden) {
            ids.pushInt(id);
        }
        module.showMenu("报告.docx", ids, false, promise);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showMenuResolvesTheTappedItemNumberAndHidesTheHiddenIds() {
        Promise promise = mock(Promise.class);
        Dialog dialog = show(promise, 2);

        // Number 2 is in the hidden list, so btn2 is GONE, while btn5 is not listed and stays
        // VISIBLE.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn2).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn5).getVisibility());

        dialog.findViewById(R.id.btn5).performClick();
        // Runs tasks posted to the main looper, so work queued by the click finishes before
        // verification.
        shadowOf(Looper.getMainLooper()).idle();

        // React Native keeps only the first value a promise settles with.
        ArgumentCaptor<Object> resolved = ArgumentCaptor.forClass(Object.class);
        // atLeastOnce allows further resolves after the tap, such as the -1 that
        // FileBottomMenuTest shows follows a tap; only the first value, 5, is checked.
        verify(promise, atLeastOnce()).resolve(resolved.capture());
        assertEquals(5, resolved.getAllValues().get(0));
    }

    @Test
    public void showMenuResolvesMinusOneOnClose() {
        Promise promise = mock(Promise.class);
        Dialog dialog = show(promise);

        dialog.findViewById(R.id.closebtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Plain verify means exactly one resolve, with -1.
        verify(promise).resolve(-1);
    }
}
