/*
 * Robolectric tests for DDSTARModule's bridge methods. Each method is called with a mock Promise,
 * and the test checks the value it resolved with: app values taken from AppContext, a file name
 * with forbidden characters removed, and a copy saved into the public Downloads folder. The setup
 * initialises AppContext and stores the policy URLs that the link methods are expected to return.
 */
package com.velritec.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import core.AppContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDSTARModuleTest {
    private DDSTARModule module;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Both URLs are stored under the key "default", and the link methods are expected to
        // return them.
        AppContext.setPrivacyUrl("default", "http://policy.test/privacy.html");
        AppContext.setUserAgreementUrl("default", "http://policy.test/agreement.html");
        module = new DDSTARModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void valueMethodsResolveTheAppsValues() {
        Promise name = mock(Promise.class);
        module.getAppName(name);
        // Each value method resolves the matching AppContext value itself, so these checks hold
        // whatever those values are.
        verify(name).resolve(AppContext.appName);

        Promise channel = mock(Promise.class);
        module.getAppChannel(channel);
        verify(channel).resolve(AppContext.channel);

        Promise build = mock(Promise.class);
        module.getAppBuild(build);
        // android:versionCode of the manifest
        verify(build).resolve("144");

        Promise privacy = mock(Promise.class);
        module.getPrivacyLink(privacy);
        verify(privacy).resolve("http://policy.test/privacy.html");

        Promise agreement = mock(Promise.class);
        module.getAgreementLink(agreement);
        verify(agreement).resolve("http://policy.test/agreement.html");

        Promise uuid = mock(Promise.class);
        module.getUUID(uuid);
        // The UUID method resolves the same device id AppContext reports.
        verify(uuid).resolve(AppContext.getDeviceId());
    }

    @Test
    public void filterFileNameDropsCharactersAFileNameCannotHold() {
        Promise promise = mock(Promise.class);
        // The slash, colon, asterisk and question mark are removed, and the dot before the
        // extension is kept, giving "abc.docx".
        module.filterFileName("a/b:c*?.docx", promise);
        verify(promise).resolve("abc.docx");
    }

    @Test
    public void save2DownloadCopiesTheFileIntoDownloads() throws Exception {
        // Write access to external storage is granted before the copy.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // This test uses its own context, resumed with a newly built activity, instead of the one
        // from the setup.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        File src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.docx");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(src.toPath(), bytes);

        Promise promise = mock(Promise.class);
        new DDSTARModule(context).save2Download(src.getAbsolutePath(), "copy.docx", promise);

        // The promise resolves true, and the Downloads file holds the same four bytes under the
        // target name.
        verify(promise).resolve(true);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertArrayEquals(bytes, Files.readAllBytes(new File(downloads, "copy.docx").toPath()));
    }
}
