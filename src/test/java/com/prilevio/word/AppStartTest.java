/*
 * Checks the React package's wiring and app lifecycle forwarding. LibraryPackage must give its
 * native modules and view managers with the expected names in the expected order. A configuration
 * change delivered to the application must reach a listener registered with LifecycleDispatcher.
 */
package com.prilevio.word;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.LifecycleDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void libraryPackageGivesEveryModuleByNameAndTheViewManager() {
        // Built directly on the test application; no React instance is started.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        LibraryPackage p = new LibraryPackage();
        List<String> names = new ArrayList<>();
        for (NativeModule module : p.createNativeModules(context)) {
            // Only the names are compared, collected in the order the package creates the modules.
            names.add(module.getName());
        }
        // assertEquals on lists checks order as well, so adding, removing or reordering a module
        // fails here.
        assertEquals(Arrays.asList("VideoModule", "StorageTool", "GaldeRioModule", "ShareFileModule", "OCRModule",
                "KtOCRModule", "FileBottomMenuModule", "HttpModule", "FileSelectorModule", "UMAnalyticsModule", "UpdaterModule",
                "RedPacketDialogModule", "VipCenterDialogModule", "RNAlipayModule", "WeChatModule", "ServiceModule",
                "DDSTARModule", "Word2Module"), names);
        List<ViewManager> managers = p.createViewManagers(context);
        // There must be exactly two view managers, with the creator tab view first.
        assertEquals(2, managers.size());
        assertEquals("DocCreatorTabView", managers.get(0).getName());
        assertEquals("RCTGaldeRioView", managers.get(1).getName());
    }

    @Test
    public void configurationChangeReachesTheDispatcher() {
        List<Configuration> seen = new ArrayList<>();
        // The listener is registered statically and records each configuration it receives.
        // onCreate is left empty because only configuration changes are tested.
        LifecycleDispatcher.addListener(new LifecycleDispatcher.Listener() {
            @Override
            public void onCreate(android.app.Application application) {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                seen.add(newConfig);
            }
        });
        Configuration config = new Configuration();
        // Called directly on the application, the way the system calls it on a rotation or locale
        // change.
        RuntimeEnvironment.getApplication().onConfigurationChanged(config);
        // Expects exactly one delivery, of a configuration equal to the one passed.
        assertEquals(Arrays.asList(config), seen);
    }
}
