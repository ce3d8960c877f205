/*
 * A React Native module that drives document conversion and camera OCR. doc2doc converts one
 * document, found by URI or through the picker, and answers through the Promise. For camera work,
 * captureImgs stores ocrtype and totype and starts capture, and the listener registered by init
 * reads those fields when a capture ends. For "img2doc" all image paths go to
 * DocumentBridge.submitBatch. For "ocr2txt" the first image is recognised and shown through
 * OcrLibs.startOCRResult; after pre-editing, its text is written to a .txt file and converted to
 * totype. img2doc and txt2doc report only through the IMG2DOC_RESULT and TXT2DOC_RESULT events,
 * and their errors appear as toasts.
 */
package com.velritec.libs;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prilevio.word.R;
import androidx.appcompat.app.AppCompatActivity;

import com.priratra.globallibs.business.AccountManager;
import com.priratra.ocr.OcrLibs;

import picker.PickerManager;

import app.bridge.DocumentBridge;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import core.Logger;

import cb.FileTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.media.FileInfo;
import app.media.FileUtils;

import callback.ResultCallback;

import app.util.UrlUtils;

import lb.PermissionUtils;

import app.dialog.ToastUtil;

public class OCRModule extends ReactContextBaseJavaModule {

    /**
     * Static, so the most recently constructed module's context is used by getEmitter for every
     * instance.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Set by captureImgs and read by the listener from init, so it holds the values from the
     * latest capture request.
     */
    private String ocrtype;
    private String totype;


    /**
     * Both events are emitted only on success, always with the value true; failures emit nothing.
     */
    protected static final String IMG2DOC_RESULT = "img2doc_result";
    protected static final String TXT2DOC_RESULT = "txt2doc_result";

    public OCRModule(ReactApplicationContext reactContext) {
        super(reactContext);
        OCRModule.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // 为 JavaScript 模块命名，这个名字将用于在 JS 中引用该模块
        return "OCRModule";
    }

    /**
     * Uses the static context, so it works even when called from listener callbacks.
     */
    DeviceEventManagerModule.RCTDeviceEventEmitter getEmitter() {
        return reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    //////////////////////////////扫图(OCR2TXT)////////////////////////////////////////

    private void img2txt(String picpath) {
        // Every DocumentBridge call in this module is preceded by setting its activity. Keep
        // that order.
        DocumentBridge.activity = getCurrentActivity();
        // The text is wrapped as a one-element JSON array of {picpath, result}, the same shape
        // that onPreEditEnd parses back, so the picture path survives the pre-edit round trip.
        DocumentBridge.recognizeImageText(FileUtils.getUriFromPath(picpath), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 转成voicerout的格式
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("picpath", picpath);
                    jsonObject.put("result", result);
                } catch (Exception e) {
                    Logger.error(e);
                    ToastUtil.showLoginError();
                    // If building the JSON fails, no result screen is opened.
                    return;
                }
                JSONArray voicerout = new JSONArray();
                voicerout.put(jsonObject);
                OcrLibs.startOCRResult(getCurrentActivity(), voicerout.toString());
            }

            @Override
            public void onError(Object err) {
                ToastUtil.showServerError(err);
            }
        });
    }

    ///////////////////////////////////doc2doc(文档转换)////////////////////////////////////////////

    private void doc2doc(FileInfo srcfile, String toType, Promise promise) {
        //////////执行转换/////////////////////
        String fileSavePath = FileUtils.uniqueFilePath(PickerManager.getInstance().getSaveDir(), srcfile.name, toType);
        // The output path is built from the picker's save directory, the source file's name and
        // toType.
        Logger.log("filesavepath = " + fileSavePath);
        DocumentBridge.activity = getCurrentActivity();
        // isSpecialFormat picks convertWithType, and every other type goes to convertDocument.
        // Either way the Promise resolves true or false and is never rejected.
        if (FileTypes.isSpecialFormat(srcfile.type)) {
            DocumentBridge.convertWithType(srcfile, toType, fileSavePath, null, new ResultCallback() {
                @Override
                public void onError(Object err) {
                    ToastUtil.showServerError(err);
                    promise.resolve(false);
                }

                @Override
                public void onSuccess(Object result) {
                    promise.resolve(true);
                }
            });
        } else {
            DocumentBridge.convertDocument(srcfile, toType, fileSavePath, null, new ResultCallback() {
                @Override
                public void onError(Object err) {
                    ToastUtil.showServerError(err);
                    promise.resolve(false);
                }

                @Override
                public void onSuccess(Object result) {
                    promise.resolve(true);
                }
            });
        }
    }

    @ReactMethod
    public void local_doc2doc(String filekey, String toType, Promise promise) {
        DocumentBridge.activity = getCurrentActivity();
        // filekey is a URI string that is resolved to a path and then to a FileInfo before
        // conversion.
        doc2doc(FileUtils.getFileInfoFromPath(PickerManager.getInstance().getPathFromUri(filekey))
                , toType
                , promise);
    }

    @ReactMethod
    public void select_doc2doc(int fileTypes, int storageFilters, String toType, Promise promise) {
        DocumentBridge.activity = getCurrentActivity();
        PickerManager.getInstance().selectFiles(DocumentBridge.activity, fileTypes, storageFilters, filelist -> {
            if (filelist == null || filelist.isEmpty()) {
                // An empty pick rejects, while a failed conversion resolves false, so JavaScript
                // handles both forms.
                promise.reject((Throwable) null, (WritableMap) null);
                return;
            }
            doc2doc(filelist.get(0)
                    , toType
                    , promise);
        });
    }

    /////////////////OCR图片转文档(IMG2DOC)/////////////////////////////

    private void img2doc(String totype, List<Uri> srcfiles) {
        // The output name comes from a string resource, not from the images, and totype supplies
        // the extension.
        String filename = AppContext.context.getString(R.string.btn_image_to_document);
        String filesavepath = FileUtils.uniqueFilePath(PickerManager.getInstance().getSaveDir(), filename, totype);
        Logger.log("filesavepath = " + filesavepath);
        DocumentBridge.activity = getCurrentActivity();
        DocumentBridge.submitBatch(srcfiles, Uri.class, totype, filesavepath, new ResultCallback<String>() {
            @Override
            public void onError(Object obj) {
                ToastUtil.showServerError(obj);
            }

            @Override
            public void onSuccess(String result) {
                getEmitter().emit(IMG2DOC_RESULT, true);
            }
        });
    }

    @ReactMethod
    public void captureImgs(boolean batchMode, String ocrtype, String totype) {
        // Stored before the permission request, because the capture listener reads them later.
        this.ocrtype = ocrtype;
        this.totype = totype;

        AppCompatActivity activity = (AppCompatActivity) getCurrentActivity();
        PermissionUtils.requestCameraPermission(activity, (granted) -> {
            // A denied permission ends the flow with no event or message sent to JavaScript.
            if (!granted) {
                // 未获得权限
                return;
            }
            if (batchMode) {
                OcrLibs.startBatch(activity);
            } else {
                OcrLibs.startCapture(activity);
            }
        });
    }

    @ReactMethod
    public void init() {
        // Must be called before a capture ends, since it registers the only listener that handles
        // results.
        OcrLibs.initCropper(reactContext);
        OcrLibs.setOnTaskListener(new OcrLibs.OnTaskListener() {
            @Override
            public void onCaptureEnd(String picdata) {
                Logger.logTagged("picdata", picdata);
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(picdata);
                } catch (JSONException e) {
                    Logger.error(e);
                    return;
                }
                // Zero entries is treated as an error. With more than one entry and getLoginState()
                // false, the whole batch is refused: three images are not cut down to one.
                int num = jsonArray.length();
                if (num <= 0) {
                    ToastUtil.showLoginError();
                    return;
                } else if (num > 1 && !AccountManager.getInstance().getLoginState()) {
                    // 只有VIP才能进行多张扫描
                    ToastUtil.showResShortToast(R.string.multiple_imgs_vip_err);
                    return;
                }

                // An ocrtype other than "img2doc" or "ocr2txt" makes the capture result do
                // nothing.
                if (UrlUtils.equalsNullable(ocrtype, "img2doc")) {
                    List<Uri> picuris = new ArrayList<>();
                    for (int i = 0; i < num; i++) {
                        JSONObject obj = jsonArray.optJSONObject(i);
                        // Entries that are not objects are skipped, so picuris can be shorter than
                        // num.
                        if (obj == null) {
                            continue;
                        }
                        picuris.add(FileUtils.getUriFromPath(obj.optString("picpath")));
                    }
                    img2doc(totype, picuris);
                } else if (UrlUtils.equalsNullable(ocrtype, "ocr2txt")) {
                    // ocr2txt uses only the first image; any others are ignored.
                    JSONObject obj = jsonArray.optJSONObject(0);
                    if (obj == null) {
                        return;
                    }
                    img2txt(obj.optString("picpath"));
                }
            }

            @Override
            public void onPreEditEnd(String rawdata) {
                // Only ocr2txt has a pre-edit step that leads to txt2doc.
                if (UrlUtils.equalsNullable(ocrtype, "ocr2txt")) {
                    Logger.log(rawdata);
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(rawdata);
                    } catch (JSONException e) {
                        Logger.error(e);
                        ToastUtil.showLoginError();
                        return;
                    }
                    JSONObject obj = jsonArray.optJSONObject(0);
                    String picpath = obj.optString("picpath");
                    String result = obj.optString("result");
                    txt2doc(picpath, result);
                }
            }
        });
    }

    /**
     * Writes the recognised text to a cache-dir .txt named after the picture, then saves the
     * converted output in the save directory under the same base name with totype as its
     * extension.
     */
    private void txt2doc(String picpath, String result) {
        DocumentBridge.activity = getCurrentActivity();
        // 扫图的文本输出到txt格式,方便后面再用doc2doc生成docx格式
        FileInfo picfile = FileUtils.getFileInfoFromPath(picpath);
        // The recognised text is first written to a .txt file in the cache dir, because
        // convertDocument takes a file as input, the same way doc2doc does.
        String txtpath = FileUtils.uniqueFilePath(FileUtils.getCacheDirPath(), picfile.name, "txt");
        FileUtils.writeStringToPath(txtpath, result);
        FileInfo txtfile = FileUtils.getFileInfoFromPath(txtpath);
        String fileSavePath = FileUtils.uniqueFilePath(PickerManager.getInstance().getSaveDir(), picfile.name, totype);

        // Always uses convertDocument, because the source here is always the .txt file just
        // written.
        DocumentBridge.convertDocument(txtfile, totype, fileSavePath
                , null
                , new ResultCallback() {
                    @Override
                    public void onError(Object err) {
                        // Errors show only a toast; JavaScript receives no event.
                        ToastUtil.showServerError(err);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        getEmitter().emit(TXT2DOC_RESULT, true);
                    }
                });
    }

}
