package com.velritec.libs;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;

import core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The WeChat SDK's classes carry no stack map frames; instrumenting them adds the frames the JVM
// verifier needs.
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class WeChatModuleTest {
    @Test
    public void weChatIsNotInstalledHere() {
        AppContext.context = RuntimeEnvironment.getApplication();
        WeChatModule module = new WeChatModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        module.registerApp("wx_test_app", mock(Promise.class));
        Promise promise = mock(Promise.class);

        module.isWXAppInstalled(promise);

        verify(promise).resolve(false);
    }
}
