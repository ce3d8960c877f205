/*
 * Takes the bitmap held by the reference, marks it as having alpha when the sink asks for that,
 * and delivers it. It returns false and delivers nothing if either argument is null.
 */
package app.image;

import android.graphics.Bitmap;

import reference.ObjectRef;

public final class BitmapHelper {
    public static boolean deliverBitmap(BitmapSink sink, ObjectRef<Bitmap> requestPromise) {
        if (sink == null || requestPromise == null) return false;
        Bitmap bitmap = requestPromise.get();

        // 目标需要 alpha 时标记位图带透明通道
        if (sink.hasAlpha()) {
            bitmap.setHasAlpha(true);
        }

        sink.deliver(bitmap);
        return true;
    }
}
