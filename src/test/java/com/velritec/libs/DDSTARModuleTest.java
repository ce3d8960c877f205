package com.velritec.libs;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import core.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDSTARModuleTest {
    private DDSTARModule module;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        AppContext.setPrivacyUrl("default", "http://policy.test/privacy.html");
        AppContext.setUserAgreementUrl("default", "http://policy.test/agreement.html");
        module = new DDSTARModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void valueMethodsResolveTheAppsValues() {
        Promise name = mock(Promise.class);
        module.getAppName(name);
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
        verify(uuid).resolve(AppContext.getDeviceId());
    }

    @Test
    public void filterFileNameDropsCharactersAFileNameCannotHold() {
        Promise promise = mock(Promise.class);
        module.filterFileName("a/b:c*?.docx", promise);
        verify(promise).resolve("abc.docx");
    }
}
