/*
 * Forwards native events to the JavaScript side of React Native: emitEvent converts the Bundle
 * payload with Arguments.fromBundle and emits it by name through the RCTDeviceEventEmitter module
 * of the stored ReactContext, while getExportedInterfaces advertises this object to the module
 * registry under the EventEmitter interface.
 */
package adapters;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Collections;
import java.util.List;

import modules.ModuleProvider;
import events.EventEmitter;

public class EventEmitterModule implements EventEmitter, ModuleProvider {

    private ReactContext reactContext;

    public EventEmitterModule(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void emitEvent(String eventName, Bundle eventData) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, Arguments.fromBundle(eventData));
    }

    @Override
    public List<Class> getExportedInterfaces() {
        return Collections.singletonList(EventEmitter.class);
    }
}
