/*
 * Drives the launcher activity through its consent dialog under Robolectric, with native graphics.
 * One test agrees and waits for the launcher to start MainActivity, then builds that activity from
 * the captured intent and saves its first window as a PNG. It then launches again to show that the
 * dialog is skipped. The other test declines and checks that nothing is started and that the
 * first-run flag stays false. Both tests find the dialog by scanning the fragment manager and must
 * idle the main looper, because the start and the finish happen only after queued work runs.
 */
package com.prilevio.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.priratra.globallibs.business.AccountManager;

import core.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program as Android starts it: the manifest's application (whose start-up talks to the
 * backend stand-in, see TestBackend), then the launcher activity, then the MainActivity it starts.
 * MainActivity's window (the splash background until JS closes it) is written to
 * target/first-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {

    /**
     * Returns the first DialogFragment found among the activity's fragments, or null when none was
     * added; the tests treat it as the consent dialog.
     */
    private DialogFragment consentDialog(LaunchActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * Polls up to 100 times, for about five seconds in all: each round runs queued main-looper
     * work, checks for a started intent, then sleeps 50 ms so other threads can post their
     * results. Returns null if nothing was started in time.
     */
    private Intent awaitStartedActivity(LaunchActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void agreeStartsMainActivityAfterStartupAndLaterLaunchSkipsTheDialog() throws Exception {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        DialogFragment dialog = consentDialog(first);
        assertNotNull(dialog);
        // The view with id buttom_link is the agree action in this flow.
        dialog.requireView().findViewById(R.id.buttom_link).performClick();

        Intent started = awaitStartedActivity(first);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(first.isFinishing());
        // A non-null config shows that the application's start-up request had finished by the time
        // MainActivity was launched.
        assertNotNull(AccountManager.getInstance().config);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        // MainActivity stores itself in its static instance field during setup.
        assertEquals(main.get(), MainActivity.instance);
        saveScreenshot(main.get().getWindow().getDecorView());
        main.destroy();

        // Consent stored by the first launch is still there in this same test, so the second
        // launch shows no dialog and goes straight to MainActivity.
        LaunchActivity second = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(consentDialog(second));
        assertEquals(MainActivity.class.getName(), awaitStartedActivity(second).getComponent().getClassName());
    }

    private static void saveScreenshot(View view) throws Exception {
        // setup laid out the decor view, so its width and height size the bitmap; drawing real
        // pixels relies on the class's NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", "first-screen.png");
        // Creates the target directory when the run starts without one.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void exitLeavesWithoutStartingMainActivity() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        // help_link is the decline action in this dialog.
        consentDialog(activity).requireView().findViewById(R.id.help_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Declining finishes the launcher without starting anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The stored first-run flag is still false after declining.
        assertTrue(!PreferenceStore.getBoolean("mmkv_first_in"));
    }
}
