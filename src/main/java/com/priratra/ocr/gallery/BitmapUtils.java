/*
 * Rotates bitmaps and writes them to files as JPEG.
 */
package com.priratra.ocr.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import core.Logger;

import java.io.FileOutputStream;

/**
 * Bitmap helpers of the capture screens.
 */
public class BitmapUtils {

    public static Bitmap rotate(Bitmap bmp, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap sized to the rotated bounds, with filtering on. For example,
        // 400x300 rotated by 90 becomes 300x400.
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as a JPEG to path.
     */
    public static void saveFile(String path, Bitmap bmp) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality is 90 on a 0 to 100 scale. Any error is only logged, so the caller gets no
            // signal.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
