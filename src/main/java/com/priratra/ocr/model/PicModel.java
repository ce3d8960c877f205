package com.priratra.ocr.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.priratra.ocr.OcrLibs;

import core.Logger;

import java.io.InputStream;

/**
 * One captured or picked page: the picture as a bitmap, which the edit screens replace.
 */
public class PicModel {
    public Bitmap picbmp;

    public static PicModel Create(Uri uri) {
        PicModel model = new PicModel();
        try (InputStream in = OcrLibs.context.getContentResolver().openInputStream(uri)) {
            model.picbmp = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.error(e);
        }
        return model;
    }

    public void updateBmp(Bitmap bmp) {
        picbmp = bmp;
    }
}
