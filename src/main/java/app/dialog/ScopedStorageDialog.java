/*
 * A bottom-anchored dialog that explains storage access, plays a two-frame guide animation and
 * forwards its button taps to a DialogCallback. show creates it only when no instance is recorded.
 * The guide image and the second button both report onConfirm, and the cancel button reports
 * onCancel.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.prilevio.word.R;

import com.priratra.globallibs.ui.ImageGif;

import java.util.Arrays;
import java.util.List;

import callback.DialogCallback;

/**
 * 关于存储权限的对话框
 */
public class ScopedStorageDialog extends DialogFragment {

    /**
     * 实例
     */
    static ScopedStorageDialog instance;

    /**
     * 布局文件
     */
    private View view;

    /**
     * 回调对象
     */
    DialogCallback callback;

    /**
     * gif播放的视图
     */
    ImageGif gifView;

    /**
     * 退出对话框
     */
    public static void dismissDialog() {
        // The static instance allows at most one dialog. Clearing it here, or the dialog's
        // destruction with its activity, makes show work again; the click handlers never dismiss.
        if (instance == null) {
            return;
        }
        instance.dismiss();
        instance = null;
    }

    /**
     * 显示对话框的接口
     */
    public static void show(AppCompatActivity activity, DialogCallback callback) {
        if (instance != null) {
            return;
        }
        instance = new ScopedStorageDialog();
        instance.setCallback(callback);
        // The callback is set before the fragment transaction, so onCreate finds it non-null. The
        // transaction commits asynchronously, so the views exist only later.
        instance.show(activity.getSupportFragmentManager(), "scopestorage dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog);
        setCancelable(false);
        // A dialog that the framework restores with a recreated activity has lost its callback.
        if (callback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points to this dialog, so a newer dialog's
        // record is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局文件
        view = inflater.inflate(R.layout.dialog_scoped_storage, null);

        // 绑定图片的点击事件
        view.findViewById(R.id.storage_guide_image).setOnClickListener(v -> onPositiveClicked(v));

        // 绑定第二个按钮的事件
        view.findViewById(R.id.storage_second_button).setOnClickListener(v -> onSecondaryClicked(v));

        // 绑定取消按钮
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> onCancelClicked(v));

        // 运行gif动画
        gifView = new ImageGif();
        List<Integer> times = Arrays.asList(1000, 3000);
        List<Integer> images = Arrays.asList(R.drawable.storage_guide_frame1, R.drawable.storage_guide_frame2);
        // The image that animates here also carries the confirm click listener set above.
        gifView.start(this, (ImageView) view.findViewById(R.id.storage_guide_image), times, images);
        return view;
    }

    /**
     * 通过接口设置回调
     */
    void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart, when the dialog's window exists.
        Window window = this.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dialog_background)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity with full width and wrapped height places the dialog as a sheet along the
        // bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 点击图片的时候
     */
    private void onPositiveClicked(View v) {
        if (callback != null) {
            // The callback is null-checked in every handler, so a tap without a callback does
            // nothing.
            callback.onConfirm();
        }
    }

    /**
     * 点击第二个按钮的时候
     */
    private void onSecondaryClicked(View v) {
        if (callback != null) {
            // This has the same result as tapping the guide image: both report onConfirm.
            callback.onConfirm();
        }
    }

    /**
     * 点击取消按钮
     */
    private void onCancelClicked(View v) {
        if (callback != null) {
            // Only the callback is told; the dialog stays open until dismissDialog is called or it
            // is destroyed.
            callback.onCancel();
        }
    }
}
