/*
 * Stacks bitmaps vertically into one new ARGB_8888 bitmap on a white background.
 */
package com.priratra.ocr.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * Joins pages into one long picture, top to bottom.
 */
public class BmpMerge {

    /**
     * Width is the widest page and height is the sum of all heights. For example, 100x50 and 80x30
     * give 100x80. An empty list gives 0x0, which createBitmap rejects.
     */
    public static Bitmap mergeBitmaps(ArrayList<Bitmap> bmps) {
        int width = 0;
        int height = 0;
        for (Bitmap b : bmps) {
            width = Math.max(width, b.getWidth());
            height += b.getHeight();
        }
        Bitmap res = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(res);
        // The white shows to the right of pages narrower than the widest one.
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap b : bmps) {
            canvas.drawBitmap(b, 0, top, null);
            top += b.getHeight();
        }
        return res;
    }
}
