/*
 * Checks that a UI event sent from JavaScript reaches the AnalyticsReporter installed in the
 * static Logger.analytics field, under the same event name and with some map of parameters.
 */
package com.velritec.libs.um;

import static org.mockito.ArgumentMatchers.anyMap;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.facebook.react.bridge.ReactApplicationContext;
import com.priratra.globallibs.base.AnalyticsReporter;

import core.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsModuleTest {

    @After
    public void tearDown() {
        // Logger.analytics is static, so the mock is removed after each test to keep it out of
        // later tests.
        Logger.analytics = null;
    }

    @Test
    public void uiEventReachesTheReporterWithItsPageName() {
        AnalyticsReporter reporter = mock(AnalyticsReporter.class);
        Logger.analytics = reporter;

        new AnalyticsModule(new ReactApplicationContext(RuntimeEnvironment.getApplication())).uiEvent("首页_新建");

        // anyMap accepts whatever parameters the module attaches; only the event name is pinned.
        verify(reporter).onEvent(eq("首页_新建"), anyMap());
    }
}
