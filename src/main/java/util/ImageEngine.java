package util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * The app's image loader for PictureSelector: pictures are loaded with Glide.
 */
public class ImageEngine implements com.luck.picture.lib.engine.ImageEngine {
    private static ImageEngine instance;

    public static ImageEngine create() {
        if (instance == null) {
            instance = new ImageEngine();
        }
        return instance;
    }

    private static boolean canLoad(Context context) {
        return !(context instanceof android.app.Activity) || !ActivityCompatHelper.isDestroy((android.app.Activity) context);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) return;
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!canLoad(context)) return;
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) return;
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) return;
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!canLoad(context)) return;
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!canLoad(context)) return;
        Glide.with(context).resumeRequests();
    }
}
