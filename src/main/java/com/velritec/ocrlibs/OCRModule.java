/*
 * Bridges JavaScript to image capture, text recognition and document conversion. captureImgs
 * stores the requested mode and target type in instance fields and opens capture once camera
 * permission is granted. The listener that init registers on OcrLibs reads those fields later: it
 * routes captured images to img2doc or img2txt, and an edited recognition result to txt2doc.
 * Single-file conversion goes through doc2doc, reached from a given uri or through the picker and
 * SelectDocCallback, and it answers through a Promise. The image flows answer through device
 * events instead, so init and captureImgs must both run before capture results arrive.
 */
package com.velritec.ocrlibs;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import core.AppContext;
import core.Logger;

import cb.FileTypes;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prilevio.word.R;
import com.priratra.globallibs.business.AccountManager;
import com.priratra.ocr.OcrLibs;

import app.media.FileInfo;
import app.media.FileUtils;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import app.util.UrlUtils;

import lb.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.ToastUtil;

import picker.PickerManager;

import app.bridge.DocumentBridge;

public class OCRModule extends ReactContextBaseJavaModule {
    /**
     * Event names sent through getEmitter with a payload of true when a text-to-document or
     * image-to-document conversion succeeds; a failure sends no event and only shows a toast.
     */
    protected static final String TXT2DOC_RESULT="txt2doc_result";
    protected static final String IMG2DOC_RESULT="img2doc_result";
    /**
     * Static, so every instance shares the context of the most recently constructed module;
     * getEmitter and init use it.
     */
    private static ReactApplicationContext reactContext;
    /**
     * ocrtype picks the listener branch ("img2doc" or "ocr2txt") and totype is the target
     * extension. Both stay null until captureImgs runs, and a later call overwrites them for any
     * result still pending.
     */
    private String ocrtype, totype;

    public OCRModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // 返回模块名称，供React Native代码中引用
        return "OCRModule";
    }
    /**
     * 单文件转换
     */
    private void doc2doc(FileInfo originFile, String toType, Promise promise){
        // doc2doc never rejects its promise: it resolves true on success and false after a
        // server-error toast, so JavaScript sees a failure as a false value.
        String filesavepath = FileUtils.uniqueFilePath(PickerManager.getInstance().getSaveDir(), originFile.name, toType);
        Logger.log("filesavepath = " + filesavepath);

        // DocumentBridge.activity is a static field, set before each bridge call so the bridge
        // uses whichever activity is current at that moment.
        DocumentBridge.activity=getCurrentActivity();
        // Files that FileTypes reports as a special format go through convertWithType and all
        // others through convertDocument; both branches settle the promise the same way.
        if(FileTypes.isSpecialFormat( originFile.type)){
            DocumentBridge.convertWithType(originFile, toType, filesavepath,null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    promise.resolve(true);
                }

                @Override
                public void onError(Object result) {
                    ToastUtil.showServerError(result);
                    promise.resolve(false);
                }
            });
        }else {
            DocumentBridge.convertDocument(originFile,toType,filesavepath,null, new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    promise.resolve(true);
                }

                @Override
                public void onError(Object result) {
                    ToastUtil.showServerError(result);
                    promise.resolve(false);
                }
            });
        }
    }

    /**
     * 图片文档提取
     */
    private void img2doc( String toType, List<Uri> uris) {
        // The output name comes from a localized string resource, not from any of the input
        // images.
        String filename = AppContext.context.getString(R.string.btn_image_to_document);
        String filesavepath = FileUtils.uniqueFilePath(PickerManager.getInstance().getSaveDir(), filename, toType);
        Logger.log("filesavepath = " + filesavepath);

        DocumentBridge.activity=getCurrentActivity();
        // All URIs go in one batch call. Success emits IMG2DOC_RESULT, while an error only shows a
        // toast, so JavaScript gets no event on failure.
        DocumentBridge.submitBatch(uris, Uri.class,toType,filesavepath,new ResultCallback<String>(){
            @Override
            public void onSuccess(String result) {
                getEmitter().emit(IMG2DOC_RESULT,true);
            }

            @Override
            public void onError(Object result) {
                ToastUtil.showServerError(result);
            }
        });
    }

    /**
     * 图文提取
     */
    private void img2txt(String picPath) {

        DocumentBridge.activity=getCurrentActivity();

        // On success the path and recognized text are wrapped as one object in a one-element JSON
        // array and passed to OcrLibs.startOCRResult with the activity current at that moment.
        DocumentBridge.recognizeImageText(FileUtils.getUriFromPath(picPath),new ResultCallback<String>(){
            @Override
            public void onSuccess(String result) {
               JSONObject objToSend = new JSONObject();

                // If building the object throws, a login-error toast is shown and no result screen
                // is started.
                try {
                    objToSend.put("picpath", picPath);
                    objToSend.put("result", result);
                } catch (Exception e) {
                    Logger.logError(e);
                    ToastUtil.showLoginError();
                    return;
                }

                JSONArray jsonArr = new JSONArray();
                jsonArr.put(objToSend);
                OcrLibs.startOCRResult(getCurrentActivity(), jsonArr.toString());
            }
			@Override
			public void onError(Object result) {
				
                ToastUtil.showServerError(result);	
			}
        });
    }

    /**
     * 文图合成
     */
    private void txt2doc(String picPath, String result) {
        // The recognized text is first written to a uniquely named .txt file in the cache
        // directory, named after the source image, and that text file is then converted like any
        // local document.
        FileInfo originfile = FileUtils.getFileInfoFromPath(picPath);

        String cachefilepath = FileUtils.uniqueFilePath(FileUtils.getCacheDirPath(),
                originfile.name, "txt");
        FileUtils.writeStringToPath(cachefilepath, result);
        FileInfo newfile = FileUtils.getFileInfoFromPath(cachefilepath);

        // The saved name ends in the conversion target, the totype field set by captureImgs.
        String filesavepath = FileUtils.uniqueFilePath(PickerManager.getInstance().getSaveDir(), originfile.name, totype);

        // No promise is involved here: success emits TXT2DOC_RESULT and an error only shows a
        // toast. totype is passed as it stands, so it is null if captureImgs never ran.
        DocumentBridge.convertDocument(newfile, totype, filesavepath, null,new ResultCallback() { 
            @Override
            public void onSuccess(Object result) {
                getEmitter().emit(TXT2DOC_RESULT,true);
            }

            @Override
            public void onError(Object result) {
                    ToastUtil.showServerError(result);
            }
        });
    }

    /**
     * 启动图片文档提取
     */
    @ReactMethod
    public void captureImgs(boolean isBatch, String ocrtype,String totype) {
        // 在React Native中调用此方法时，执行原生Android代码
        // 例如，可以使用Android的API访问设备摄像头，处理OCR任务等
        this.ocrtype=ocrtype;
        // Both fields are written before the permission request so that the later listener
        // callbacks see the mode chosen by this call.
        this.totype=totype;
        // The cast requires the current activity to be an AppCompatActivity.
        AppCompatActivity activity=(AppCompatActivity) getCurrentActivity();
        // 请求摄像头权限
        PermissionUtils.requestCameraPermission(activity, isGranted ->{
            // If permission is refused the method returns silently, and JavaScript gets neither a
            // result nor an event.
            if (!isGranted) {
            return;
            } 
            // Batch mode opens multi-image capture and the other mode opens single capture;
            // results arrive in the listener that init registered.
            if (isBatch)	OcrLibs.startBatch(activity);
            else 	OcrLibs.startCapture(activity);
    
        });
    }

    @ReactMethod
    public void init(){
        // JavaScript must call init before any capture, because the listener that routes capture
        // results is registered only here.
        OcrLibs.initCropper(reactContext);
        OcrLibs.setOnTaskListener(new OcrLibs.OnTaskListener() {
            @Override
            public void onCaptureEnd(String rawdata) {
                JSONArray jsonArray;
                Logger.logTagged("picdata",rawdata);
                // rawdata is read as a JSON array of objects that carry a picpath key; data that
                // fails to parse is logged and dropped without a toast.
                try {
                    jsonArray = new JSONArray(rawdata);
                } catch (JSONException e) {
                    Logger.logError(e);
                    return;
                }
                // An empty array shows a toast. More than one image needs the login state from
                // AccountManager.
                int len = jsonArray.length();
                if (len <= 0) {
                    ToastUtil.showLoginError();
                    return;
                }
                if (len>1 && !AccountManager.getInstance().getLoginState()){
                    ToastUtil.showResShortToast(R.string.multiple_imgs_vip_err);
                    return;
                }
                // An ocrtype other than these two values leaves the captured images unhandled.
                if (UrlUtils.equalsNullable(ocrtype,"img2doc")) {
                    List<Uri> list=new ArrayList<>();
                    // Entries that are not objects are skipped, so the list can be shorter than
                    // len; for example, three entries with one non-object give two URIs. A missing
                    // picpath gives optString's empty string.
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj == null) continue;
                        list.add(FileUtils.getUriFromPath(obj.optString("picpath")));
                    }
                    img2doc(totype, list);
                    
                } else if (UrlUtils.equalsNullable(ocrtype, "ocr2txt")) {
                    // ocr2txt uses only the first image; if that entry is not an object, nothing
                    // happens.
                    JSONObject obj = jsonArray.optJSONObject(0);
                    if (obj == null) return;
                    img2txt( obj.optString("picpath"));
                }
            }

            @Override
            public void onPreEditEnd(String rawdata) {
                // Edited results are acted on only in ocr2txt mode; in other modes this callback
                // does nothing.
                if (UrlUtils.equalsNullable(ocrtype, "ocr2txt")) {
                Logger.log(rawdata);
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(rawdata);
                } catch (JSONException e) {
                    Logger.logError(e);
                    ToastUtil.showLoginError();
                    return;
                }
    
                // Only the first element's picpath and result are used, and optString gives an
                // empty string for an absent key.
                JSONObject obj = jsonArray.optJSONObject(0);
                String picPath = obj.optString("picpath");
                String result = obj.optString("result");
                txt2doc(picPath, result);
                }
            }

                    
        });
    }


    @ReactMethod
    public void local_doc2doc(String uri, String toType, Promise promise) {
        DocumentBridge.activity=getCurrentActivity();
       // The uri is resolved to a file path through PickerManager before the FileInfo is built.
       doc2doc(FileUtils.getFileInfoFromPath(PickerManager.getInstance().getPathFromUri(uri)),toType,promise);
    }
    @ReactMethod
    public void select_doc2doc(int fileTypes, int storageFilters, String extName, Promise promise) {
        DocumentBridge.activity=getCurrentActivity();
        // selectFiles receives a SelectDocCallback that carries the promise and extName and calls
        // onSelectResult when files come back.
        PickerManager.getInstance().selectFiles(DocumentBridge.activity, fileTypes, storageFilters, new SelectDocCallback(this,promise, extName));
    }
    void onSelectResult(Promise promise, String extName, List<FileInfo> files) {
        // An empty or null selection rejects with neither error nor data. Otherwise only the first
        // file is converted, even if several were picked, and extName becomes the target type.
        if (files == null || files.isEmpty()) {
            promise.reject((Throwable) null, (WritableMap) null);
            return;
        }
        FileInfo fileInfo = files.get(0);
        doc2doc(fileInfo, extName, promise);
    }

    DeviceEventManagerModule.RCTDeviceEventEmitter getEmitter() {
        // The emitter is looked up from the shared static context on each call.
        return reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }
}
