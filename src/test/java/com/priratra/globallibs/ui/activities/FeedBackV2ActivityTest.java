/*
 * Sends feedback with one attached image through the feedback screen, against BackendTest's
 * server, and checks what arrives. A logged-in user is set up before each test. An image entry is
 * put straight into the screen's image adapter. After submit, the test waits for the screen to
 * finish and reads the first feedback entry. The content must be the typed text, a newline, then
 * one [IMG]...[/IMG] item, so the attachment becomes a tagged reference inside the text. No
 * DialogFragment may still be added at the end.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevio.word.R;

import adapters.ImageAdapter;
import app.media.FileInfo;
import core.AppContext;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import com.prilevio.word.BackendTest;
import stubs.backend.BackendServer;
import stubs.backend.SupportRoutes;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FeedBackV2ActivityTest extends BackendTest {

    @Before
    public void startBackend() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Each test gets a fresh server-side user, saved as the login before the screen is built.
        BackendServer.User user = server.createUser();
        AppContext.saveLogin(user.uid, user.token);
    }

    @Test
    public void feedbackWithAnImageReachesTheServerAndClosesTheScreen() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A small file whose first four bytes match the start of the PNG signature.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        // The entry is filled by hand with a file Uri, a name and a type, so the picker is not
        // involved.
        FileInfo info = new FileInfo();
        info.url = Uri.fromFile(png);
        info.name = "shot";
        info.type = "png";

        FeedBackV2Activity activity = Robolectric.buildActivity(FeedBackV2Activity.class).setup().get();
        RecyclerView images = activity.findViewById(R.id.rv_images);
        ((ImageAdapter) images.getAdapter()).addItem(info);
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("文档打不开");
        ((EditText) activity.findViewById(R.id.et_feedback_contact)).setText("13800000000");
        activity.findViewById(R.id.btn_submit).performClick();

        // Up to 200 rounds of idling plus a 50 ms sleep, about ten seconds, while the upload and
        // the post complete.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle runs anything posted around finishing, such as dismissing the loading
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        JSONObject sent = SupportRoutes.of(server).feedback.get(0);
        assertEquals("13800000000", sent.getString("contact"));
        // The pattern needs at least one character between the tags and allows nothing after the
        // closing tag.
        assertTrue(sent.getString("content"), sent.getString("content").matches("文档打不开\n\\[IMG\\].+\\[/IMG\\]"));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A DialogFragment may still be listed, but it must no longer be added.
            assertTrue("loading dialog still up", !(f instanceof DialogFragment) || !((DialogFragment) f).isAdded());
        }
    }
}
