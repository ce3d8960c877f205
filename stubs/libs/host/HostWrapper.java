/*
 * Forwards each React Native host query to the wrapped host, calling the public developer-support
 * flag directly and each protected getter by reflection: call() walks up from the host's class to
 * the first no-argument method of that name, invokes it, and wraps any failure in an
 * IllegalStateException.
 */
package host;

import android.app.Application;

import com.facebook.react.JSEngineResolutionAlgorithm;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.bridge.UIManagerProvider;
import com.facebook.react.devsupport.DevSupportManagerFactory;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for the Expo host wrapper, which is part of the Expo modules host and can't be had
 * here: a ReactNativeHost that hands every call to the host it wraps.
 */
public class HostWrapper extends ReactNativeHost {
    private final ReactNativeHost host;

    public HostWrapper(Application application, ReactNativeHost host) {
        super(application);
        this.host = host;
    }

    @SuppressWarnings("unchecked")
    private <T> T call(String name) {
        try {
            Class<?> type = host.getClass();
            while (type != null) {
                for (Method m : type.getDeclaredMethods()) {
                    if (m.getName().equals(name) && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        return (T) m.invoke(host);
                    }
                }
                type = type.getSuperclass();
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return host.getUseDeveloperSupport();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return call("getPackages");
    }

    @Override
    protected String getJSMainModuleName() {
        return call("getJSMainModuleName");
    }

    @Override
    protected String getJSBundleFile() {
        return call("getJSBundleFile");
    }

    @Override
    protected String getBundleAssetName() {
        return call("getBundleAssetName");
    }

    @Override
    protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
        return call("getJavaScriptExecutorFactory");
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        return call("getReactPackageTurboModuleManagerDelegateBuilder");
    }

    @Override
    protected UIManagerProvider getUIManagerProvider() {
        return call("getUIManagerProvider");
    }

    @Override
    protected JSEngineResolutionAlgorithm getJSEngineResolutionAlgorithm() {
        return call("getJSEngineResolutionAlgorithm");
    }

    @Override
    protected RedBoxHandler getRedBoxHandler() {
        return call("getRedBoxHandler");
    }

    @Override
    protected DevSupportManagerFactory getDevSupportManagerFactory() {
        return call("getDevSupportManagerFactory");
    }
}
