/*
 * Checks how the main activity passes a file opened from another app to ShareFileModule, which
 * keeps it in the static shareUri field read by checkShareFile and reset by clearShareFile.
 * Because the field is static it is nulled in setUp so a value from an earlier test cannot leak
 * in. Intents are delivered with newIntent to a MainWord2Activity that is already set up, through
 * its ActivityController.
 */
package com.velritec.libs;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.content.Intent;
import android.net.Uri;

import com.dalsavik.MainWord2Activity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import core.AppContext;
import core.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareFileModuleTest {
    private ShareFileModule module;
    private ActivityController<MainWord2Activity> screen;

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        // consent given
        PreferenceStore.putBoolean("mmkv_first_in", true);
        ShareFileModule.shareUri = null;
        module = new ShareFileModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        screen = Robolectric.buildActivity(MainWord2Activity.class).setup();
    }

    @Test
    public void aSentFileIsReportedUntilCleared() {
        Uri file = Uri.parse("content://files/report.docx");
        // A SEND intent carries the file in its EXTRA_STREAM extra rather than as its data.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/msword").putExtra(Intent.EXTRA_STREAM, file);
        screen.newIntent(send);
        assertEquals(file, ShareFileModule.shareUri);

        Promise waiting = mock(Promise.class);
        module.checkShareFile(waiting);
        // checkShareFile resolves true while a file is held, and false once clearShareFile has
        // reset it.
        verify(waiting).resolve(true);

        Promise clear = mock(Promise.class);
        module.clearShareFile(clear);
        verify(clear).resolve(null);
        Promise none = mock(Promise.class);
        module.checkShareFile(none);
        verify(none).resolve(false);
    }

    @Test
    public void anIntentWithoutATypeLeavesTheSharedFile() {
        Uri file = Uri.parse("content://files/a.xlsx");
        // A VIEW intent with data and a type is taken as the shared file.
        screen.newIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(file, "application/vnd.ms-excel"));
        // This one has data but no type, so shareUri must still hold the first file.
        screen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://files/b.pdf")));
        assertEquals(file, ShareFileModule.shareUri);
    }
}
