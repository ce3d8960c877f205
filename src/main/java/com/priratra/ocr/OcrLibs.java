/*
 * Holds, in static fields, the picture list and session flags that the OCR screens share. It
 * starts the capture flow and turns the pictures into a JSON result for the registered listener.
 * startCapture and startBatch reset the list and flags and open CaptureActivity; the screens then
 * add or remove PicModel entries, and jump2piclist routes to the list or the editor.
 * finishCaptureTask saves each picture to the cache (merged into one when isMerge is set), stores
 * the JSON in ResultJsonStr, finishes the screens and reports the JSON through onCaptureEnd.
 * finishPreEditTask reports edited results through onPreEditEnd.
 */
package com.priratra.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import core.Logger;

import com.google.gson.Gson;
import com.priratra.ocr.gallery.BitmapUtils;
import com.priratra.ocr.gallery.BmpMerge;
import com.priratra.ocr.gallery.Misc;
import com.priratra.ocr.model.PicModel;
import com.priratra.ocr.model.ResultModel;

import app.media.FileUtils;

import java.io.File;
import java.util.ArrayList;

import me.pqpo.smartcropperlib.SmartCropper;

/**
 * Static state shared by the capture, list, edit and preview screens. initCropper must run first,
 * because outputResult and finishPreEditTask use gson.
 */
public class OcrLibs {

    /**
     * 单张图片允许的最大像素数
     */
    public static int MAX_IMG_PIXELS = 15 * 1000 * 1000;
    /**
     * Set by initCropper. finishCaptureTask passes it to outputResult, which uses it to find the
     * cache directory.
     */
    public static Context context;
    public static CaptureActivity captureActivity;
    public static PicEditActivity piceditActivity;
    public static PicListActivity piclistActivity;
    public static Boolean enableCopy = true;
    private static ArrayList<PicModel> piclist = new ArrayList<>();
    /**
     * Holds the last JSON produced by outputResult or finishPreEditTask, or an empty string when
     * there were no pictures.
     */
    private static String ResultJsonStr = null;
    private static Gson gson;
    private static OnTaskListener mOnTaskListener;
    public static PicModel currentPicData = null;
    public static boolean batchMode = false;
    public static boolean isMerge = false;

    public interface OnTaskListener {
        void onPreEditEnd(String result);

        void onCaptureEnd(String result);
    }

    public static void finishCaptureTask() {
        // The result is built before any screen is finished. Each finish sits in its own try
        // block, so a failure in one still lets the others close and the listener run.
        outputResult(context, getList());
        try {
            if (captureActivity != null) {
                captureActivity.finish();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        try {
            if (piclistActivity != null) {
                piclistActivity.finish();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        try {
            if (piceditActivity != null) {
                piceditActivity.finish();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        if (mOnTaskListener != null) {
            // The listener receives ResultJsonStr, which is an empty string when the list held no
            // pictures.
            mOnTaskListener.onCaptureEnd(ResultJsonStr);
        }
    }

    public static void finishPreEditTask(ArrayList<ResultModel> results) {
        if (mOnTaskListener == null) {
            return;
        }
        // A null list, which is what the back button sends, is reported as an empty string instead
        // of JSON.
        if (results == null) {
            mOnTaskListener.onPreEditEnd("");
        } else {
            ResultJsonStr = gson.toJson(results);
            mOnTaskListener.onPreEditEnd(ResultJsonStr);
        }
    }

    /**
     * @param context 上下文环境，可以是activity或者appContext
     */
    public static void initCropper(Context context) {
        // Skips the native detector when native code is disabled. A missing native library is only
        // logged, so the context and gson are still set.
        if (!Logger.isNativeDisabled()) {
            try {
                SmartCropper.buildImageDetector(context);
            } catch (UnsatisfiedLinkError e) {
                Logger.warn(e);
            }
        }

        OcrLibs.context = context;

        OcrLibs.gson = new Gson();
    }

    public static void jump2piclist(Activity activity) {
        // Expects a non-empty list. Two or more pictures open the list screen; exactly one becomes
        // currentPicData and opens the editor directly.
        if (getList().size() > 1) {
            Intent intent = new Intent();
            intent.setClass(activity, PicListActivity.class);
            activity.startActivity(intent);
        } else {
            currentPicData = getList().get(0);
            Intent intent = new Intent();
            intent.setClass(activity, PicEditActivity.class);
            activity.startActivity(intent);
        }
    }


    public static void setOnTaskListener(OnTaskListener listener) {
        mOnTaskListener = listener;
    }

    static public File makePicFile(Activity activity) {
        String imgPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        FileUtils.makeDirs(imgPath);

        File f = new File(imgPath, Misc.getRandPicName());
        // Removes any file already at that random name so the capture writes a fresh file.
        if (f.exists()) {
            f.delete();
        }
        return f;
    }

    public static ArrayList<PicModel> mergePics(ArrayList<PicModel> pics) {
        var n = pics.size();
        var bmps = new ArrayList<Bitmap>(n);
        for (var i = 0; i < n; i++) {
            bmps.add(pics.get(i).picbmp);
        }
        var res = new ArrayList<PicModel>(1);
        var merged = new PicModel();
        // The bitmaps go to BmpMerge in list order. The result holds a single PicModel whose only
        // field set is the merged bitmap.
        merged.picbmp = BmpMerge.mergeBitmaps(bmps);
        res.add(merged);
        return res;
    }

    public static void outputResult(Context context, ArrayList<PicModel> pics) {
        int size = pics.size();
        if (size == 0) {
            ResultJsonStr = "";
            return;
        }
        // Merging happens only with two or more pictures. For example, three pictures with isMerge
        // give one saved file and a JSON array of one entry; without isMerge they give three
        // entries.
        if (isMerge && size > 1) {
            pics = mergePics(pics);
        }
        var n = pics.size();
        var result_list = new ArrayList<ResultModel>(n);

        for (int i = 0; i < n; i++) {
            // Each picture is written to a new random file in the external cache. The result text
            // is a fixed placeholder that carries the index.
            String picPath = (context.getExternalCacheDir().getAbsolutePath() + "/" + Misc.getRandPicName());
            BitmapUtils.saveFile(picPath, pics.get(i).picbmp);
            ResultModel resultModel = ResultModel.Create(picPath, "图片-" + i + ", 结果无");
            result_list.add(resultModel);
        }
        ResultJsonStr = gson.toJson(result_list);
    }


    public static void removePic(PicModel pic){
        piclist.remove(pic);
    }


    public static void startBatch(Context context) {
        batchMode = true;
        isMerge = false;
        OcrLibs.clearPics();
        Intent i = new Intent(context, CaptureActivity.class);
        context.startActivity(i);
    }

    public static void startCapture(Context context) {
        // Single capture: turns batch and merge off before clearing the list.
        batchMode = false;
        isMerge = false;
        OcrLibs.clearPics();
        Intent i = new Intent(context, CaptureActivity.class);
        context.startActivity(i);
    }

    public static void startOCRResult(Context context, String data) {
        Intent intent = new Intent(context, OcrPreviewActivity.class);
        intent.putExtra("ocrlist", data);
        context.startActivity(intent);
    }

    /**
     * Leaves batchMode as the previous start set it; only the merge flag is chosen here.
     */
    public static void startCapture(Context context, boolean merge_mode) {
        OcrLibs.clearPics();
        isMerge = merge_mode;
        Intent i = new Intent(context, CaptureActivity.class);
        context.startActivity(i);
    }

    public static void removePic(int index){
        // Keeps at least one picture: with one picture or none, the call does nothing.
        if (piclist.size() <= 1) {
            return;
        }
        piclist.remove(index);
    }

    public static void addPic(PicModel model) {
        piclist.add(model);
    }

    public static void addPics(ArrayList pics) {
        piclist.addAll(pics);
    }

    public static void clearPics() {
        piclist.clear();
    }

    public static ArrayList<PicModel> getList() {
        // Returns the shared list itself, so any change a caller makes changes the session state.
        return piclist;
    }

    public static PicModel getPic(int index) {
        return piclist.get(index);
    }

    public static void restartCapture(Activity activity) {
        jump2piclist(activity);
    }

}
