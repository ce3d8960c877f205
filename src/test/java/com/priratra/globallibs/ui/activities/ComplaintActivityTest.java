/*
 * Tests the complaint screen against the backend server started by BackendTest. A submit with an
 * empty contact must send nothing and keep the screen open. A submit with a contact must post one
 * feedback entry and finish the screen. SupportRoutes.of(server) exposes what the server received.
 */
package com.priratra.globallibs.ui.activities;

import static com.prilevio.word.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.prilevio.word.R;

import core.AppContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prilevio.word.BackendTest;
import stubs.backend.SupportRoutes;

@RunWith(RobolectricTestRunner.class)
public class ComplaintActivityTest extends BackendTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void complaintWithEmptyContactIsRefusedAndAFullOneIsSent() throws Exception {
        ComplaintActivity activity = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        activity.findViewById(R.id.btn_harmful).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText("盗版内容");

        activity.findViewById(R.id.btn_submit).performClick();
        // Sleeping and then idling gives any request the first click might have started time to
        // reach the server before the empty check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SupportRoutes.of(server).feedback.isEmpty());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_contact)).setText("13800000000");
        activity.findViewById(R.id.btn_submit).performClick();
        // Sending is asynchronous, so idleUntil runs main-looper work until the screen finishes,
        // for about five seconds at most.
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        JSONObject sent = SupportRoutes.of(server).feedback.get(0);
        // The content is the harmful category's label, then a comma, then the typed text; the
        // chosen category also goes out as type "2".
        assertEquals("有害的,盗版内容", sent.getString("content"));
        assertEquals("13800000000", sent.getString("contact"));
        assertEquals("2", sent.getString("type"));
    }
}
