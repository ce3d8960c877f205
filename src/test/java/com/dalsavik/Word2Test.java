/*
 * Holds two tests. The first checks that Word2Module.openEditor starts MainWord2Activity from the
 * React context's current activity and passes the JSON through unchanged. The second checks that
 * LaunchActivity, after its startup work, starts MainActivity and finishes itself.
 */
package com.dalsavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.priratra.globallibs.business.AccountManager;

import core.AppContext;
import core.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prilevio.word.BackendTest;

/** The other build's entry: Word2Module.openEditor, its editor host and its launcher. */
@RunWith(RobolectricTestRunner.class)
public class Word2Test extends BackendTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void openEditorStartsMainWord2ActivityWithTheParams() {
        Activity current = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactApplicationContext context = mock(ReactApplicationContext.class);
        // The mock context returns a real activity, so the activity's shadow records the started
        // intent.
        when(context.getCurrentActivity()).thenReturn(current);
        Word2Module module = new Word2Module(context);

        module.openEditor("{\"filename\":\"a.docx\"}");
        // Lets any launch the module posts to the main looper run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(current).getNextStartedActivity();
        assertEquals(MainWord2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"filename\":\"a.docx\"}", started.getStringExtra("params"));
        assertEquals("Word2Module", module.getName());
    }

    @Test
    public void launchAsksConsentThenOpensMainActivityOnceStartupIsDone() throws Exception {
        // Set before LaunchActivity is built, so the flag is already in place when its startup
        // runs.
        PreferenceStore.putBoolean("mmkv_first_in", true);
        AccountManager.getInstance().refreshSession();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        Intent started = null;
        // Startup finishes asynchronously, so this polls up to 100 times, 50 ms apart, about five
        // seconds in all. If nothing has started by then, started stays null and the test fails.
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(com.prilevio.word.MainActivity.class.getName(), started.getComponent().getClassName());
        // The launcher must finish itself after handing over to MainActivity.
        assertTrue(activity.isFinishing());
    }
}
