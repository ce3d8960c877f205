/*
 * Shows the pictures in OcrLibs' shared list as a horizontal, snapping gallery with an "n/total"
 * page label. Rotate and crop act on the last visible item. Crop, or a tap on an item, launches
 * PicEditActivity through ResultContract, which hands the picture over in OcrLibs.currentPicData
 * and refreshes that thumbnail when the editor reports success. Finish ends the capture task,
 * while the back key and the camera button clear every picture and close the screen. currentIndex
 * is shared by the scroll listener, deletion and the page label.
 */
package com.priratra.ocr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priratra.ocr.gallery.GalleryAdapter;
import com.priratra.ocr.gallery.GalleryPagerSnapHelper;
import com.priratra.ocr.model.PicModel;

public class PicListActivity extends AppCompatActivity {
    GalleryAdapter adapter;
    LinearLayoutManager layoutmgr;
    GalleryPagerSnapHelper snapHelper;
    private RecyclerView recyclerView1;
    /**
     * Zero-based page shown in the label; the scroll listener moves it, and deletion resets it to
     * 0.
     */
    private int currentIndex = 0;
    View btn_rotate_left, btn_rotate_right;
    View btn_crop;
    Button btn_finish;
    Button btn_gocamera;
    Button btn_delcurrent;
    ImageButton btn_leftarrow, btn_rightarrow;
    TextView text_pageview;

    /**
     * Removes the picture on the current page, then jumps to the first page; deleting page 3 of 4
     * leaves the label at "1/3".
     */
    void delCurrentPic() {
        adapter.removePic(currentIndex);
        currentIndex = 0;
        recyclerView1.scrollToPosition(currentIndex);
        updatePageTxt();
    }

    /**
     * Takes the last visible position rather than currentIndex to pick the picture to edit.
     */
    void goCrop() {
        int index = layoutmgr.findLastVisibleItemPosition();
        PicModel data = OcrLibs.getList().get(index);
        jump2editor(data);
    }

    /**
     * The picture is not put into the Intent; it reaches PicEditActivity through the static
     * OcrLibs.currentPicData. If the editor closes without setting a result, for instance through
     * its back button, the intent is null and the result is false.
     */
    class ResultContract extends ActivityResultContract<PicModel, Boolean> {

        @Override
        public Intent createIntent(@NonNull Context context, PicModel data) {
            Intent intent = new Intent(PicListActivity.this, PicEditActivity.class);
            OcrLibs.currentPicData = data;
            return intent;
        }

        @Override
        public Boolean parseResult(int resultCode, @Nullable Intent intent) {
            if (intent == null) {
                return false;
            }
            boolean success = intent.getBooleanExtra("issuccess", false);
            if (success) {
                // The editor has already replaced the bitmap inside currentPicData, so reloading
                // that model shows the cropped image.
                adapter.updatePic(OcrLibs.currentPicData);
            }
            return success;
        }
    }

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires. The callback is empty because parseResult already
     * refreshes the thumbnail.
     */
    ActivityResultLauncher<PicModel> launcher = registerForActivityResult(new ResultContract(), success -> {
    });

    void jump2editor(final PicModel data) {
        launcher.launch(data);
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen discards all captured pictures, not just the one on view.
        OcrLibs.clearPics();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);
        OcrLibs.piclistActivity = this;
        recyclerView1 = findViewById(R.id.recyclerView1);
        layoutmgr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView1.setLayoutManager(layoutmgr);
        adapter = new GalleryAdapter(OcrLibs.getList(), this);
        adapter.setOnItemClickListener((view, data) -> {
            jump2editor(data);
        });
        recyclerView1.setAdapter(adapter);
        // SnapHelper.attachToRecyclerView throws if a fling listener is already set, so any
        // existing one is cleared first.
        recyclerView1.setOnFlingListener(null);
        snapHelper = new GalleryPagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView1);

        btn_rotate_left = findViewById(R.id.button_leftrotation);
        btn_rotate_right = findViewById(R.id.button_rightrotation);
        btn_crop = findViewById(R.id.button_gocrop);
        btn_finish = findViewById(R.id.button_finish);
        text_pageview = findViewById(R.id.pagetextView);
        btn_gocamera = findViewById(R.id.button_gocamera);
        btn_delcurrent = findViewById(R.id.button_delcurrent);
        btn_leftarrow = findViewById(R.id.button_leftarrow);
        btn_rightarrow = findViewById(R.id.button_rightarrow);

        btn_rotate_left.setOnClickListener(v -> {
            setRotation(-90);
        });
        btn_rotate_right.setOnClickListener(v -> {
            setRotation(90);
        });
        btn_crop.setOnClickListener(v -> {
            goCrop();
        });

        btn_finish.setOnClickListener(v -> {
            OcrLibs.finishCaptureTask();
        });
        btn_gocamera.setOnClickListener(v -> {
            OcrLibs.clearPics();
            finish();
        });
        btn_delcurrent.setOnClickListener(v -> delCurrentPic());

        // Updates the label only when the last visible position is valid and differs from
        // currentIndex, which avoids redundant text updates while scrolling.
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastposition = layoutmgr.findLastVisibleItemPosition();
                if (lastposition < 0) {
                    return;
                }
                if (lastposition == currentIndex) {
                    return;
                }
                currentIndex = lastposition;
                updatePageTxt();
            }
        });
        // Sets the starting label, for example "1/5" for five pictures.
        updatePageTxt();
    }

    /**
     * Positions outside the list are ignored by the adapter.
     */
    void setRotation(int degrees) {
        int lastposition = layoutmgr.findLastVisibleItemPosition();
        adapter.rotatePic(degrees, lastposition);
    }

    void updatePageTxt() {
        int imgcount = adapter.getItemCount();
        int pageNumber = currentIndex + 1;
        text_pageview.setText(pageNumber + "/" + imgcount);
    }
}
