/*
 * A non-cancelable progress dialog whose percentage comes from elapsed time, not from real
 * progress. onStart records the start time, and updateProgress reschedules itself every 500 ms. It
 * turns elapsed time into a share of expectedDurationMs, capped at a random 90 to 98 percent. Once
 * maxDurationMs has passed it either shows a cancel button or swaps in a message dialog, and it
 * stops rescheduling. An event with id 23003 restarts the clock.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilevio.word.R;
import core.Logger;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.UiUtils;

import event.Event;
import event.EventBus;
import event.EventHandler;

import callback.DialogCallback;

/**
 * 显示进度的对话框
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    /**
     * 根视图
     */
    private View rootView;

    /**
     * 进度文字
     */
    private TextView percentText;

    /**
     * 取消按钮
     */
    private ImageButton cancelButton;

    /**
     * 预期的对话框显示的毫秒数
     */
    public int expectedDurationMs = 5600;

    /**
     * 最大时长，超过此时长则显示取消按钮
     */
    public int maxDurationMs = 1000 * 40;

    /**
     * 最大进度
     */
    public int maxPercent = 93;

    /**
     * 消息文字
     */
    public int messageRes = 0;

    /**
     * 开始执行的时间
     */
    private long startTimeMillis = 0;

    /**
     * 超时后需要显示的消息ID,如果是0，则显示取消按钮
     */
    public int timeoutMessageRes = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.messageDialog);
        setCancelable(false);
        // 90-98
        maxPercent = (int) (Math.random() * 9.0 + 90.0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_progress, null);
        percentText = rootView.findViewById(R.id.progress_text);
        cancelButton = rootView.findViewById(R.id.cancel_button);
        // The label starts at 1% before the first timed update. messageRes is read here, so it
        // must be set before the dialog is shown.
        percentText.setText(UiUtils.getStringRes(this.messageRes) + ": 1%");

        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        // 收到事件时重新开始计时
        EventBus.getInstance().register(23003, new EventHandler() {
            @Override
            public void onEvent(Event c) {
                startTimer();
            }
        });
        return rootView;
    }

    /**
     * 点击取消的事件
     */
    private void onCancelClicked(View v) {
        dismissSelf();
        // dialogListener comes from the base class and may be null.
        DialogCallback listener = this.dialogListener;
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        startTimeMillis = System.currentTimeMillis();
        // A restart sets elapsed time back to 0, so the label drops to 1%. Each call also begins
        // its own chain of delayed updates.
        updateProgress();
    }

    /**
     * 显示超过最大等待时间的提示
     */
    private void onTimeout() {
        // A timeoutMessageRes of 0 reveals the cancel button. Any other value is used as a string
        // resource id for a message dialog that replaces this one.
        if (timeoutMessageRes == 0) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            dismissSelf();
            MessageDialog2.showResource(getBaseActivity(), timeoutMessageRes);
        }
    }

    /**
     * 显示进度
     */
    void updateProgress() {
        // The update chain ends once the dialog is no longer showing.
        if (!isDialogShowing()) {
            return;
        }
        long timeElapsed = System.currentTimeMillis() - startTimeMillis;
        // Elapsed time as a share of the expected duration: 2800 ms of the default 5600 ms gives
        // 50, and 10000 ms gives 178, which is then capped to maxPercent.
        int percent = (int) ((float) timeElapsed / expectedDurationMs * 100.0f);
        if (percent > maxPercent) {
            percent = maxPercent;
        }
        // Right after startTimer the elapsed time is about 0, so this floor keeps the label at 1%.
        if (percent < 1) {
            percent = 1;
        }
        String txt = UiUtils.getStringRes(this.messageRes) + ": " + percent + "%";
        Logger.log(txt);

        try {
            if (percentText != null) {
                percentText.setText(txt);
            }
            // onTimeout fires on the first update past maxDurationMs, 40 s by default. No update
            // is scheduled after that, so it fires once per run. An update landing exactly on
            // maxDurationMs neither times out nor reschedules.
            if (timeElapsed > maxDurationMs) {
                onTimeout();
            }
        } catch (Exception e) {
            // Failures while updating the label or handling the timeout are logged, and the
            // scheduling below still runs.
            Logger.error(e);
        }

        // 超过最大时长后不再刷新
        if (timeElapsed < maxDurationMs) {
            Logger.postDelayed(500, this::scheduleUpdate);
        }
    }

    /**
     * 显示对话框
     */
    @Override
    public void showIn(Activity activity) {
        // A call while the dialog is already showing is ignored, so only one showing exists at a
        // time.
        if (isDialogShowing()) {
            return;
        }
        super.showIn(activity);
    }

    /**
     * 显示对话框
     */
    @Override
    public void showWithListener(Activity activity, DialogCallback listener) {
        if (isDialogShowing()) {
            return;
        }
        super.showWithListener(activity, listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The clock starts when the fragment becomes visible. onStart runs again when it returns
        // to the foreground, which restarts it at 1%.
        startTimer();
    }

    private void scheduleUpdate() {
        updateProgress();
    }

    /**
     * 移除监听
     */
    public static void removeListener() {
        // Takes only the event id, so callers need no dialog instance to call it.
        EventBus.getInstance().unregister(23003);
    }

    /**
     * Closes the dialog, whether or not it was shown.
     */
    public void dismissProgress() {
        dismissSelf();
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismissSelf() {
        super.dismissSelf();
    }
}
