/*
 * Shows the bitmap held in OcrLibs.currentPicData in a crop view, where it can be turned 90
 * degrees either way, reset to a full-image crop, and then cropped. Cropping writes the result
 * back into that same shared PicModel, so the caller must set currentPicData before starting this
 * activity. With more than one picture in the OcrLibs list, the activity returns an "issuccess"
 * extra to its caller; otherwise it ends the capture task directly.
 */
package com.priratra.ocr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import core.Logger;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.ocr.gallery.BitmapUtils;

import me.pqpo.smartcropperlib.view.CropImageView;

public class PicEditActivity extends BaseActivity {
    CropImageView smartCropView;
    View btn_rotate_left, btn_rotate_right;
    Button btn_crop, btn_back;
    View btn_cropreset;

    /**
     * A null bitmap leaves the crop view empty.
     */
    void loadImg() {
        final Bitmap bmp = OcrLibs.currentPicData.picbmp;
        if (bmp != null) {
            smartCropView.setImageToCrop(bmp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        OcrLibs.piceditActivity = this;
        smartCropView = findViewById(R.id.smart_iv_crop);
        // Runs only after smartCropView has been looked up, because loadImg writes into it.
        loadImg();

        btn_crop = findViewById(R.id.button_crop);
        btn_back = findViewById(R.id.button_back);
        btn_rotate_left = findViewById(R.id.button_rotate_left);
        btn_rotate_right = findViewById(R.id.button_rotate_right);
        btn_cropreset = findViewById(R.id.button_rotate_cropreset);

        btn_rotate_left.setOnClickListener(v -> {
            setRotation(-90);
        });
        btn_rotate_right.setOnClickListener(v -> {
            setRotation(90);
        });
        btn_crop.setOnClickListener(v -> {
            setCrop();
        });
        btn_back.setOnClickListener(v -> {
            finish();
        });
        btn_cropreset.setOnClickListener(v -> {
            smartCropView.setFullImgCrop();
        });
    }

    /**
     * A null crop keeps the stored bitmap and is reported as issuccess false; for example, with
     * three pictures a successful crop returns RESULT_OK with issuccess true and closes this
     * screen.
     */
    void setCrop() {
        final Bitmap bm = smartCropView.crop();
        if (bm != null) {
            OcrLibs.currentPicData.updateBmp(bm);
        }

        if (OcrLibs.getList().size() > 1) {
            setResult(RESULT_OK, new Intent().putExtra("issuccess", !(bm == null)));
            finish();
        } else {
            OcrLibs.finishCaptureTask();
        }
    }

    /**
     * Rotates whatever the view shows now, so two right turns give 180 degrees. The rotation runs
     * off the UI thread, and the view update and hideLoading go back through runUI.
     */
    void setRotation(int degrees) {
        showLoading();
        Logger.runInBackground(() -> {
            final Bitmap bmp = BitmapUtils.rotate(smartCropView.getBitmap(), degrees);
            runUI(() -> {
                smartCropView.setImageToCrop(bmp);
                hideLoading();
            });
        });
    }
}
