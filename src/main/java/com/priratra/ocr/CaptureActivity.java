/*
 * Camera screen that takes photos or picks images, checks their pixel count, and adds them to the
 * shared picture list in OcrLibs before moving on to the list or edit screen. onCreate registers
 * the activity in OcrLibs, wires the buttons and the mode switch, and calls initCamera. When the
 * provider is ready, initCamera's listener binds the back camera's preview and ImageCapture.
 * takeFilePhoto writes to a file from OcrLibs.makePicFile, compresses it, validates it and hands
 * it to handleAdded. The switch decides whether pictures pile up with a thumbnail and counter
 * (checked), or whether the list is replaced and the next screen opens after each shot.
 * isCapturing is set by showLoading and cleared by hideLoading, and it blocks overlapping
 * captures.
 */
package com.priratra.ocr;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.ocr.model.PicModel;

import app.media.ImageCompressor;

import core.Logger;

import app.dialog.ToastUtil;

import permission.PermissionHelper;

import com.prilevio.word.R;

import java.util.concurrent.ExecutionException;

public class CaptureActivity extends BaseActivity {
    Button btn_capture;
    Button btn_back;
    Button btn_selectpic;

    Camera cameraInstance;
    PreviewView previewView;
    /**
     * URI of the last accepted photo; updatePicPreview shows it as the thumbnail.
     */
    Uri fileUri;
    ImageCapture mImageCapture;
    Preview preview;
    SwitchCompat switch_mode;
    ImageView imagepreview;
    TextView textpiccounter;

    TextView textviewarrow;
    /**
     * True from showLoading until hideLoading. takeFilePhoto returns at once while it is set.
     */
    boolean isCapturing = false;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;

    /**
     * Called after a photo is added. In continuous mode the screen stays and refreshes the
     * thumbnail and count. Otherwise it leaves for the next screen, which is the editor when the
     * list holds a single picture.
     */
    private void handleAdded(){

        if(switch_mode.isChecked()){
            updatePicPreview();
        }
        else{
            OcrLibs.jump2piclist(this);
        }
    }

    private boolean isImgValid(Uri uri) {
        var bounds = ImageCompressor.readImageBounds(uri);
        // Compares width times height with the limit. For example, 4000 x 3000 = 12,000,000 passes
        // the 15,000,000 limit, while 5000 x 4000 = 20,000,000 is rejected with a toast.
        var valid = bounds.outWidth * bounds.outHeight < OcrLibs.MAX_IMG_PIXELS;
        if (!valid) {
            ToastUtil.showResShortToast(R.string.pic_too_large);
        }
        return valid;
    }


    void bindPreview(ProcessCameraProvider cameraProvider) {

        mImageCapture = new ImageCapture.Builder()
                .build();
        // Auto flash lets the camera decide on flash for each shot.
        mImageCapture.setFlashMode(ImageCapture.FLASH_MODE_AUTO);


        preview = new Preview.Builder()
                .build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());


        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        // Binding to this activity's lifecycle lets CameraX open and close the camera as the
        // screen starts and stops. mImageCapture only becomes non-null once this method runs.
        cameraInstance = cameraProvider.bindToLifecycle(this,
                cameraSelector,
                preview,
                mImageCapture);

    }

    void hidePreview(){
        imagepreview.setVisibility(View.INVISIBLE);
        textpiccounter.setVisibility(View.INVISIBLE);
        textviewarrow.setVisibility(View.INVISIBLE);
    }

    void initCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The listener runs on the main thread after the provider future completes. A failure is
        // logged and leaves mImageCapture null, so the capture button then does nothing.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);

            } catch (ExecutionException | InterruptedException | IllegalArgumentException e) {
                Logger.error(e);
            }
        }, ContextCompat.getMainExecutor(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_capture);
        // Registered so that OcrLibs.finishCaptureTask can finish this screen.
        OcrLibs.captureActivity = this;

        previewView = findViewById(R.id.previewView);
        btn_capture = findViewById(R.id.button_camera_capture);
        btn_back = findViewById(R.id.button_camera_back);
        btn_selectpic = findViewById(R.id.button_camera_selectpic);
        switch_mode = findViewById(R.id.switch1);
        imagepreview = findViewById(R.id.imagepreview);
        textpiccounter = findViewById(R.id.textpiccounter);
        textviewarrow = findViewById(R.id.textViewArrow);

        // Only batch mode shows the switch, and it starts unchecked there. Otherwise the switch is
        // hidden and the user cannot turn it on.
        if (OcrLibs.batchMode) {
            switch_mode.setChecked(false);
            switch_mode.setVisibility(View.VISIBLE);
        } else {
            switch_mode.setVisibility(View.GONE);
        }

        switch_mode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Leaving continuous mode discards the pictures taken so far and hides the thumbnail.
            if (!isChecked) {
                hidePreview();
                OcrLibs.clearPics();
            }
        });

        btn_back.setOnClickListener(v -> finish());
        btn_capture.setOnClickListener(v -> takeFilePhoto());
        btn_selectpic.setOnClickListener(v -> {
            // Picking images needs storage permission; if it is refused, nothing happens.
            PermissionHelper.requestStoragePermission(this, (granted) -> {
                if (!granted) {
                    return;
                }
                hidePreview();
                selectimage();
            });
        });
        imagepreview.setOnClickListener(v -> OcrLibs.jump2piclist(this));

        initCamera();

        hidePreview();
        // Clears the capture guard so the first tap is accepted.
        hideLoading();
        isCapturing = false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the thumbnail and count when returning, since another screen may have changed
        // the shared list.
        updatePicPreview();
    }

    void selectimage() {
        // Starts from an empty list. The batch-mode flag is passed to selectPics as its first
        // argument.
        OcrLibs.clearPics();
        selectPics(OcrLibs.batchMode, list -> {
            if (list == null) {
                return;
            }
            int n = list.size();
            for (int i = 0; i < n; i++) {
                Uri uri = list.get(i).url;
                // Oversized images are skipped one by one, each with a toast. For example, picking
                // three images where one is too large adds two.
                if (isImgValid(uri)) {
                    OcrLibs.addPic(PicModel.Create(uri));
                }
            }
            // 如果用户有操作就执行下一步
            if (OcrLibs.getList().size() == 0) {
                return;
            }
            // Reached only when at least one picture was accepted, which jump2piclist needs.
            Logger.runOnMainThread(() -> OcrLibs.jump2piclist(this));
        });

    }

    void showPreview(){
        imagepreview.setVisibility(View.VISIBLE);
        textpiccounter.setVisibility(View.VISIBLE);
        textviewarrow.setVisibility(View.VISIBLE);

    }

    public void takeFilePhoto() {
        // Ignores taps while a capture is in flight or before the camera has been bound.
        if (isCapturing) {
            return;
        }
        if (mImageCapture == null) {
            return;
        }
        showLoading();
        // In single mode each capture replaces the list instead of adding to it.
        if (!switch_mode.isChecked()) {
            OcrLibs.clearPics();
        }
        var file = OcrLibs.makePicFile(this);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();
        mImageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                hideLoading();
                var picUri = outputFileResults.getSavedUri();
                // Falls back to the uncompressed file when compression returns null. The size
                // check then runs on whichever URI was kept.
                var compressedUri = ImageCompressor.compressImage(picUri);
                if(compressedUri == null){
                    compressedUri = Uri.fromFile(file);
                }
                if(!isImgValid(compressedUri)){
                    return;
                }
                fileUri = compressedUri;
                OcrLibs.addPic(PicModel.Create(compressedUri));
                handleAdded();
            }

            @Override
            public void onError(ImageCaptureException exception) {
                hideLoading();
                // On error no picture is added, and the guard has already been cleared so the user
                // can try again.
                tip(R.string.pic_error);
            }
        });

    }

    void updatePicPreview(){
        imagepreview.setImageURI(fileUri);
        textpiccounter.setText(OcrLibs.getList().size() + "");
        // The thumbnail and counter appear only in continuous mode with at least one picture. The
        // count text is set even when they stay hidden.
        if(switch_mode.isChecked() && OcrLibs.getList().size() > 0){
            showPreview();
        }
        else {
            hidePreview();
        }
    }

    @Override
    public void hideLoading() {
        // This override only drives the capture guard and does not call the base class.
        isCapturing = false;
    }

    @Override
    public void showLoading() {
        isCapturing = true;

    }
}
