/*
 * Registers DocCreatorTab with React Native under the view name in TAG. Each instance is built
 * with the themed context that React supplies, and the srcdata prop is passed to loadSourceJson.
 * The itemClick event that the view emits is exported as a bubbling event delivered to the
 * onItemClick prop.
 */
package com.velritec.ui;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class DocCreatorTabViewManager extends ViewGroupManager<DocCreatorTab> {

  private ReactContext mContext;

  public static final String TAG = "DocCreatorTabView";

  public DocCreatorTabViewManager(ReactApplicationContext reactContext) {
    mContext = reactContext;
  }


  @Override
  protected DocCreatorTab createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new DocCreatorTab(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return TAG;
  }


  @ReactProp(name = "srcdata")
  public void setSourceJson(DocCreatorTab view, String rawData) {
    // React calls this each time srcdata changes, and each call rebuilds the pages.
    view.loadSourceJson(rawData);
  }

  @Override
  public Map getExportedCustomBubblingEventTypeConstants() {
    return MapBuilder.
            builder().
            put("itemClick", MapBuilder.of(
                    "phasedRegistrationNames", MapBuilder.of("bubbled", "onItemClick"))).
            build();
  }
}
