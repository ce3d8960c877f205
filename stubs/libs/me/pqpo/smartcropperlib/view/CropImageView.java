/*
 * Stand-in for SmartCropper's CropImageView (me.pqpo.smartcropperlib.view), which is not served
 * by any Maven repository this build reaches. It shows the image, proposes the whole image as the
 * crop (SmartCropper.scan) and crops to the four points it holds, straightening the quadrilateral
 * into a rectangle. It does not draw or drag the crop frame.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends AppCompatImageView {
    private Bitmap bitmap;
    private Point[] cropPoints;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows bmp and proposes its crop. */
    public void setImageToCrop(Bitmap bmp) {
        bitmap = bmp;
        setImageBitmap(bmp);
        cropPoints = bmp == null ? null : SmartCropper.scan(bmp);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Sets the crop to the whole image. */
    public void setFullImgCrop() {
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            cropPoints = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        }
    }

    /** The crop's corners: top-left, top-right, bottom-right, bottom-left, in image pixels. */
    public void setCropPoints(Point[] points) {
        cropPoints = points;
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    /**
     * The image inside the crop points, mapped to a rectangle as wide as the longer of the top and
     * bottom edges and as high as the longer of the side edges; null without an image.
     */
    public Bitmap crop() {
        if (bitmap == null || cropPoints == null || cropPoints.length != 4) {
            return null;
        }
        Point tl = cropPoints[0], tr = cropPoints[1], br = cropPoints[2], bl = cropPoints[3];
        int w = (int) Math.max(dist(tl, tr), dist(bl, br));
        int h = (int) Math.max(dist(tl, bl), dist(tr, br));
        if (w <= 0 || h <= 0) {
            return null;
        }
        float[] src = {tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y};
        float[] dst = {0, 0, w, 0, w, h, 0, h};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
