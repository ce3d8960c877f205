/*
 * Draws a line bitmap that sweeps from just above the top of the view to just below its bottom,
 * over and over. The constructor loads the bitmap and builds a 3-second linear animator from 0 to
 * 1 that restarts each time it ends. Attaching to a window starts the animator and detaching
 * cancels it. Each frame, updateScanOffset turns the animated fraction into a vertical offset and
 * invalidates, and onDraw paints the bitmap at that offset. onSizeChanged rescales the bitmap to
 * the view, so the offset math uses the scaled height.
 */
package com.obtevel.ocrlibs_kt.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.prilevio.word.R;

public final class ScanLineView extends View {

    private final Paint paint;
    private float scanOffset;
    private final ValueAnimator animator;
    private Bitmap lineBitmap;

    public ScanLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ocr_kt_scan_line);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(3000L);
        // The animation runs until onDetachedFromWindow cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                ScanLineView.updateScanOffset(ScanLineView.this, valueAnimator);
            }
        });
        this.animator = animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(this.lineBitmap, 0.0f, this.scanOffset, this.paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap bitmap = this.lineBitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 根据宽高比选择按高度或按宽度缩放
        float scale = (float) w / h > (float) width / height ? (float) h / height : (float) w / width;
        // The scaled copy replaces lineBitmap, so a later size change scales from this copy and
        // not from the decoded resource.
        this.lineBitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * scale), (int) (height * scale), true);
    }

    private static final void updateScanOffset(ScanLineView view, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        view.scanOffset = ((float) (view.getHeight() + view.lineBitmap.getHeight())) * fraction - ((float) view.lineBitmap.getHeight());
        view.invalidate();
    }
}
