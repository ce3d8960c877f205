/*
 * Calls FileBottomMenu.showMenu directly with a list-recording callback, then checks the title
 * text, which buttons are hidden or shown, and the sequence of values the callback receives after
 * one tap.
 */
package com.velritec.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilevio.word.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FileBottomMenuTest {

    @Test
    public void aTappedButtonReportsItsNumberThenTheCloseAndHiddenButtonsAreGone() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Integer> clicks = new ArrayList<>();

        // {2} hides btn2, and clicks::add records every value the menu reports.
        new FileBottomMenu().showMenu(activity, "报告.docx", new int[]{2}, false, clicks::add);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("报告.docx", ((TextView) dialog.findViewById(R.id.filetitle)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn2).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn10).getVisibility());
        dialog.findViewById(R.id.btn3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on btn3 reports 3 and then the closing menu reports -1, in that order.
        assertEquals(Arrays.asList(3, -1), clicks);
    }
}
