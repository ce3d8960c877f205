/*
 * Stand-in for SmartCropper's CropImageView (me.pqpo.smartcropperlib.view), which is not served
 * by any Maven repository this build reaches. It shows the image, proposes the whole image as the
 * crop (SmartCropper.scan), draws the four crop points as a frame over the image, lets a touch drag
 * the corner nearest to it, and crops to the four points it holds, straightening the quadrilateral
 * into a rectangle. Like the real view it needs a centred scale type (the default FIT_CENTER).
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends AppCompatImageView {
    private Bitmap bitmap;
    private Point[] cropPoints;
    /** The corner a touch is dragging, or -1. */
    private int dragged = -1;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        framePaint.setColor(0xFF1E88E5);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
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
            invalidate();
        }
    }

    /** The crop's corners: top-left, top-right, bottom-right, bottom-left, in image pixels. */
    public void setCropPoints(Point[] points) {
        cropPoints = points;
        invalidate();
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

    /** Image pixels to view coordinates, as the image is shown (drawable size, image matrix, padding). */
    private Matrix toView() {
        Matrix m = new Matrix(getImageMatrix());
        m.preScale((float) getDrawable().getIntrinsicWidth() / bitmap.getWidth(),
                (float) getDrawable().getIntrinsicHeight() / bitmap.getHeight());
        m.postTranslate(getPaddingLeft(), getPaddingTop());
        return m;
    }

    /** The crop points in view coordinates, as x, y pairs. */
    private float[] viewPoints() {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        toView().mapPoints(pts);
        return pts;
    }

    private boolean hasFrame() {
        return bitmap != null && getDrawable() != null && cropPoints != null && cropPoints.length == 4;
    }

    /** The frame: the four edges and a dot on each corner. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasFrame()) {
            return;
        }
        float[] pts = viewPoints();
        Path frame = new Path();
        frame.moveTo(pts[0], pts[1]);
        for (int i = 2; i < 8; i += 2) {
            frame.lineTo(pts[i], pts[i + 1]);
        }
        frame.close();
        framePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(frame, framePaint);
        framePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(pts[i], pts[i + 1], 4 * framePaint.getStrokeWidth(), framePaint);
        }
    }

    /** A touch takes the nearest corner and moves it with the finger, kept inside the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasFrame()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            float[] pts = viewPoints();
            dragged = 0;
            for (int i = 1; i < 4; i++) {
                if (Math.hypot(pts[2 * i] - event.getX(), pts[2 * i + 1] - event.getY())
                        < Math.hypot(pts[2 * dragged] - event.getX(), pts[2 * dragged + 1] - event.getY())) {
                    dragged = i;
                }
            }
        } else if (dragged >= 0 && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            float[] p = {event.getX(), event.getY()};
            Matrix toImage = new Matrix();
            toView().invert(toImage);
            toImage.mapPoints(p);
            cropPoints[dragged] = new Point(Math.max(0, Math.min(bitmap.getWidth(), Math.round(p[0]))),
                    Math.max(0, Math.min(bitmap.getHeight(), Math.round(p[1]))));
            invalidate();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragged = -1;
        }
        return true;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }
}
