/*
 * Hosts DocTabItemFragment in a FragmentActivity and checks three things. It shows one child per
 * ButtonConfig in a LinearLayout, in list order. A click hands the very same config object to the
 * callback. After the activity is recreated, no fragment remains in the manager.
 */
package com.velritec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prilevio.word.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DocTabItemFragmentTest {

    @Test
    public void eachButtonShowsItsLabelAndReportsItsOwnConfig() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Ids 3 and 7 differ, so the assertion below can tell which config was reported.
        DocTabItemFragment.ButtonConfig word = DocTabItemFragment.CreateButtonCfg(3, R.drawable.icon_go_blankword, R.string.blank_word);
        DocTabItemFragment.ButtonConfig excel = DocTabItemFragment.CreateButtonCfg(7, R.drawable.icon_go_blankexcel, R.string.blank_excel);
        List<DocTabItemFragment.ButtonConfig> clicked = new ArrayList<>();
        DocTabItemFragment fragment = DocTabItemFragment.Create(
                DocTabItemFragment.CreateTabItemCfg("新建", Arrays.asList(word, excel)), clicked::add);

        // commitNow attaches the fragment synchronously, so getView is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        LinearLayout row = (LinearLayout) fragment.getView();
        assertEquals(2, row.getChildCount());
        // Child 1 is the second config, excel, because children follow the list order.
        assertEquals(activity.getString(R.string.blank_excel), ((TextView) row.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        row.getChildAt(1).performClick();
        assertEquals(1, clicked.size());
        // assertSame requires the identical object, not an equal copy.
        assertSame(excel, clicked.get(0));
    }

    @Test
    public void aPageRestoredWithItsRecreatedActivityRemovesItself() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        DocTabItemFragment page = DocTabItemFragment.Create(DocTabItemFragment.CreateTabItemCfg("新建",
                Arrays.asList(DocTabItemFragment.CreateButtonCfg(3, R.drawable.icon_go_blankword, R.string.blank_word))), cfg -> { });
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // recreate destroys the activity and builds a new one that restores fragments from saved
        // state; the page must be gone afterwards.
        controller.recreate();

        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
