/*
 * Registers the app's native modules and view managers with React Native. The framework calls the
 * two factory methods with the application context, and each listed class is built with that same
 * context.
 */
package com.prilevio.word;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.velritec.galderio.GaldeRioModule;
import com.velritec.galderio.GaldeRioViewManager;
import com.velritec.fileext.ShareFileModule;
import com.velritec.filepicker.FileSelectorModule;
import com.velritec.libs.DDSTARModule;
import com.velritec.libs.KtOCRModule;
import com.velritec.libs.RNAlipayModule;
import com.velritec.libs.ServiceModule;
import com.velritec.libs.WeChatModule;
import com.velritec.libs.um.AnalyticsModule;
import com.velritec.libs.updater.UpdaterModule;
import com.velritec.net.HttpModule;
import com.velritec.ocrlibs.OCRModule;
import com.velritec.storage.StorageTool;
import com.dalsavik.Word2Module;
import com.velritec.ui.DocCreatorTabViewManager;
import com.velritec.ui.FileBottomMenuModule;
import com.velritec.ui.RedPacketDialogModule;
import com.velritec.ui.VipCenterDialogModule;
import com.velritec.video.VideoModule;

import java.util.Arrays;
import java.util.List;

/**
 * RN统一入口
 */
public class LibraryPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Each call builds new module instances bound to the given context, and a module left out of
    // this list is not reachable from JS. Arrays.asList returns a fixed-size list, so callers
    // cannot add to it.
    return Arrays.<NativeModule>asList(
        new VideoModule(reactContext), //视频播放模块
        new StorageTool(reactContext), //存储和预览文件相关模块
        new GaldeRioModule(reactContext), //打开编辑器的模块
        new ShareFileModule(reactContext), //文件分享模块
        new OCRModule(reactContext),
        new KtOCRModule(reactContext),
        new FileBottomMenuModule(reactContext),
        new HttpModule(reactContext),
        new FileSelectorModule(reactContext),
        new AnalyticsModule(reactContext),
        new UpdaterModule(reactContext),
        new RedPacketDialogModule(reactContext),
        new VipCenterDialogModule(reactContext),
        new RNAlipayModule(reactContext),
        new WeChatModule(reactContext),
        new ServiceModule(reactContext),
        new DDSTARModule(reactContext),
        new Word2Module(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // These are the native view managers exposed to JS. A view manager that is not listed here
    // cannot be rendered from React.
    return Arrays.<ViewManager>asList(
      new DocCreatorTabViewManager(reactContext),
      new GaldeRioViewManager(reactContext)
    );
  }
}
