/*
 * Picker list rows that show image files as a thumbnail, center-cropped and loaded by Glide. Any
 * other file, or one with no MIME type, keeps the base class's type icon.
 */
package widget;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prilevio.word.R;

import app.media.FileInfo;
import app.media.ImageCompressor;

/**
 * List rows that show a picture's thumbnail instead of the type icon.
 */
public class MediaResultAdapter extends ResultListAdapter {
    @Override
    protected int itemLayout() {
        return R.layout.picker_file_item;
    }

    @Override
    protected void bindIcon(ImageView icon, FileInfo item) {
        if (item.mimeType != null && ImageCompressor.isImageMime(item.mimeType)) {
            // Drops any color filter left on a reused view so the photo shows in its own colors.
            icon.clearColorFilter();
            Glide.with(icon).load(item.url).centerCrop().into(icon);
            return;
        }
        super.bindIcon(icon, item);
    }
}
