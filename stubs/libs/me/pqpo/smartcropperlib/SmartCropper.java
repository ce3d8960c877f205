/*
 * Stand-in for SmartCropper (me.pqpo.smartcropperlib), which is not served by any Maven
 * repository this build reaches. It has only the members the app calls. The real library loads a
 * native edge detector; this one detects nothing and proposes the whole image as the crop.
 */
package me.pqpo.smartcropperlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public class SmartCropper {

    /** The real library loads its native detector model here; the stand-in has none to load. */
    public static void buildImageDetector(Context context) {
    }

    /** The proposed crop: the four corners of the whole image (top-left, top-right, bottom-right, bottom-left). */
    public static Point[] scan(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }
}
