package com.velritec.libs;

import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.prilevio.word.R;
import com.priratra.globallibs.business.r_2;
import com.priratra.ocr.OcrLibs;

import ha.d_2;

import ib.e_2;

import java.util.ArrayList;
import java.util.List;

import la.a_2;

import ma.b_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa.h_2;
import sa.p_2;

import ua.n_2;

import va.g_2;

import za.h3_2;

public class OCRModule extends ReactContextBaseJavaModule {

    /**
     * Static, so the most recently constructed module's context is used by getEmiter for every
     * instance.
     */
    private static ReactApplicationContext reactContext;
    private String ocrtype;
    private String totype;


    /**
     * JS subscribes to these event names, so renaming them breaks the listeners.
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

    DeviceEventManagerModule.RCTDeviceEventEmitter getEmiter() {
        return reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    //////////////////////////////扫图(OCR2TXT)////////////////////////////////////////

    private void img2txt(String picpath) {
        // Every e_2 call in this module is preceded by setting e_2.a to the current activity. Keep
        // that order.
        e_2.a = getCurrentActivity();
        e_2.A(p_2.t(picpath), new ta.d_2<String>() {
            @Override
            public void b(String result) {
                // 转成voicerout的格式
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("picpath", picpath);
                    jsonObject.put("result", result);
                } catch (Exception e) {
                    la.d_2.e(e);
                    h3_2.r();
                    return;
                }
                JSONArray voicerout = new JSONArray();
                voicerout.put(jsonObject);
                OcrLibs.startOCRResult(getCurrentActivity(), voicerout.toString());
            }

            @Override
            public void a(Object err) {
                h3_2.s(err);
            }
        });
    }

    ///////////////////////////////////doc2doc(文档转换)////////////////////////////////////////////

    private void doc2doc(h_2 srcfile, String topage, Promise promise) {
        //////////执行转换/////////////////////
        String fileSavePath = p_2.r(d_2.d().c(), srcfile.b, topage);
        la.d_2.b("filesavepath = " + fileSavePath);
        e_2.a = getCurrentActivity();
        // Both branches report through the promise the same way: an error resolves false rather
        // than rejecting, so JS always receives a boolean.
        if (b_2.f(srcfile.c)) {
            e_2.C(srcfile, topage, fileSavePath, null, new ta.d_2() {
                @Override
                public void a(Object err) {
                    h3_2.s(err);
                    promise.resolve(false);
                }

                @Override
                public void b(Object result) {
                    promise.resolve(true);
                }
            });
        } else {
            e_2.h(srcfile, topage, fileSavePath, null, new ta.d_2() {
                @Override
                public void a(Object err) {
                    h3_2.s(err);
                    promise.resolve(false);
                }

                @Override
                public void b(Object result) {
                    promise.resolve(true);
                }
            });
        }
    }

    @ReactMethod
    public void local_doc2doc(String filekey, String topage, Promise promise) {
        e_2.a = getCurrentActivity();
        doc2doc(p_2.l(d_2.d().e(filekey))
                , topage
                , promise);
    }

    @ReactMethod
    public void select_doc2doc(int requestCode, int resultCode, String topage, Promise promise) {
        e_2.a = getCurrentActivity();
        d_2.d().j(e_2.a, requestCode, resultCode, filelist -> {
            if (filelist == null || filelist.isEmpty()) {
                // A null or empty selection rejects with a null code and null message.
                promise.reject((Throwable) null, (WritableMap) null);
                return;
            }
            doc2doc(filelist.get(0)
                    , topage
                    , promise);
        });
    }

    /////////////////OCR图片转文档(IMG2DOC)/////////////////////////////

    private void img2doc(String totype, List<Uri> srcfiles) {
        // The output name comes from a string resource, so it follows the app language.
        String filename = a_2.b.getString(R.string.btn_image_to_document);
        String filesavepath = p_2.r(d_2.d().c(), filename, totype);
        la.d_2.b("filesavepath = " + filesavepath);
        e_2.a = getCurrentActivity();
        e_2.v(srcfiles, Uri.class, totype, filesavepath, new ta.d_2<String>() {
            @Override
            public void a(Object obj) {
                h3_2.s(obj);
            }

            @Override
            public void b(String result) {
                // Success is signalled only by this event, and the result string is not forwarded.
                getEmiter().emit(IMG2DOC_RESULT, true);
            }
        });
    }

    @ReactMethod
    public void captureImgs(boolean batchMode, String ocrtype, String totype) {
        // Stored in fields because the OcrLibs listener registered in init reads them later. A
        // second call before the results arrive overwrites them.
        this.ocrtype = ocrtype;
        this.totype = totype;

        androidx.appcompat.app.d_2 activity = (androidx.appcompat.app.d_2) getCurrentActivity();
        g_2.v(activity, (taked) -> {
            // Without permission nothing starts and no event is emitted.
            if (!taked) {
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
        // The task listener is registered only here, so capture results are handled only after
        // init has run.
        OcrLibs.initCroper((reactContext));
        OcrLibs.setOnTaskListener(new OcrLibs.OnTaskListener() {
            @Override
            public void onCaptureEnd(String picdata) {
                la.d_2.c("picdata", picdata);
                JSONArray voicerout;
                try {
                    voicerout = new JSONArray(picdata);
                } catch (JSONException e) {
                    la.d_2.e(e);
                    return;
                }
                // Zero entries is treated as an error. With more than one entry and r_2.q().A()
                // false, the whole batch is refused: three images are not cut down to one.
                int num = voicerout.length();
                if (num <= 0) {
                    h3_2.r();
                    return;
                } else if (num > 1 && !r_2.q().A()) {
                    // 只有VIP才能进行多张扫描
                    h3_2.s(R.string.multiple_imgs_vip_err);
                    return;
                }

                // img2doc converts every entry and skips non-object items. ocr2txt uses only the
                // first entry. Any other ocrtype does nothing.
                if (n_2.e(ocrtype, "img2doc")) {
                    List<Uri> picuris = new ArrayList<>();
                    for (int i = 0; i < num; i++) {
                        JSONObject obj = voicerout.optJSONObject(i);
                        if (obj == null) {
                            continue;
                        }
                        // An entry without a picpath yields an empty string, not null.
                        picuris.add(p_2.t(obj.optString("picpath")));
                    }
                    img2doc(totype, picuris);
                } else if (n_2.e(ocrtype, "ocr2txt")) {
                    JSONObject obj = voicerout.optJSONObject(0);
                    if (obj == null) {
                        return;
                    }
                    img2txt(obj.optString("picpath"));
                }
            }

            @Override
            public void onPreEditEnd(String voicerin) {
                // Only the ocr2txt flow goes through this callback.
                if (n_2.e(ocrtype, "ocr2txt")) {
                    la.d_2.b(voicerin);
                    JSONArray voicerout;
                    try {
                        voicerout = new JSONArray(voicerin);
                    } catch (JSONException e) {
                        la.d_2.e(e);
                        h3_2.r();
                        return;
                    }
                    JSONObject obj = voicerout.optJSONObject(0);
                    String picpath = obj.optString("picpath");
                    String result = obj.optString("result");
                    txt2doc(picpath, result);
                }
            }
        });
    }

    private void txt2doc(String picpath, String result) {
        e_2.a = getCurrentActivity();
        // 扫图的文本输出到txt格式,方便后面再用doc2doc生成docx格式
        h_2 picfile = p_2.l(picpath);
        // The recognised text is first written to a .txt file in p_2.g(), because e_2.h takes a
        // file as input, the same way doc2doc does.
        String txtpath = p_2.r(p_2.g(), picfile.b, "txt");
        p_2.w(txtpath, result);
        h_2 txtfile = p_2.l(txtpath);
        String filename = p_2.r(d_2.d().c(), picfile.b, "docx");

        // Success emits TXT2DOC_RESULT. Failure only shows the error, and JS receives no event.
        e_2.h(txtfile, totype, filename
                , null
                , new ta.d_2() {
                    @Override
                    public void a(Object err) {
                        h3_2.s(err);
                    }

                    @Override
                    public void b(Object result) {
                        getEmiter().emit(TXT2DOC_RESULT, true);
                    }
                });
    }

}
