/*
 * A configurable message dialog. Callers create it with a layout style number, fill the public
 * text fields and the callback, then call showIn; onCreateView then picks the layout and bindViews
 * copies the fields into it. The primary button dismisses and calls onConfirm. The secondary
 * button dismisses and either calls onCancel or, once setActionTexts has set hasActions, opens a
 * second style-1 dialog with the action texts whose buttons forward to this dialog's callback.
 * Fields must be set before the view is created, because bindViews reads them only once.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilevio.word.R;

import com.priratra.globallibs.base.BaseDialogFragment;
import com.priratra.globallibs.ui.UiUtils;

import callback.DialogCallback;

import app.util.UrlUtils;

import wb.StringFormatter;

/**
 * 消息对话框Fragment
 */
public class MessageDialog2 extends BaseDialogFragment {

    /**
     * 用于存放和复现的布局View
     */
    View rootView;

    /**
     * 标题
     */
    public String title;

    /**
     * 消息
     */
    public String message;

    /**
     * 显示的确定按钮文本
     */
    public String primaryText;

    /**
     * 取消按钮的内容
     */
    public String secondaryText;

    /**
     * 是否具备了动作
     */
    public boolean hasActions = false;

    /**
     * 动作相关的消息文字
     */
    public String actionMessage;

    /**
     * 动作相关的确定按钮文字
     */
    public String actionPrimary;

    /**
     * 动作相关的取消按钮文字
     */
    public String actionSecondary;

    /**
     * 回调方法
     */
    public DialogCallback callback;

    /**
     * 使用对话框的风格
     */
    int style = 1;

    /**
     * 是否单行显示
     */
    public boolean singleLine;

    /**
     * 构造器
     *
     * @param style 风格
     */
    public MessageDialog2(int style) {
        // The style is read only in onCreateView and bindViews. Values other than 2, 3 or 4 fall
        // back to the default dialog_message layout.
        this.style = style;
    }

    /**
     * 构造器
     */
    public MessageDialog2() {
        this.style = 1;
    }

    /**
     * 显示消息对话框
     */
    public static void showResource(Activity activity, int  resId) {
        // Returns without showing when UiUtils reports the activity gone.
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        // Style 3 with a null title: bindViews hides the title view if that layout has one.
        MessageDialog2 dialog = new MessageDialog2(3);
        dialog.title = null;
        dialog.message = StringFormatter.getString( resId);
        dialog.showIn(activity);
    }

    /**
     * 显示警告对话框
     */
    public static void showError(Activity activity, Object msg) {
        if (UiUtils.isActivityGone(activity)) {
            return;
        }
        MessageDialog2 dialog = new MessageDialog2(3);
        dialog.title = StringFormatter.getString(R.string.error_title);
        dialog.message = ToastUtil.toMessage(msg);
        dialog.showIn(activity);
    }

    /**
     * 绑定点击取消的事件
     */
    private void onSecondaryClicked(View v) {
        dismissSelf();
        // Without action texts the secondary button is a plain cancel. With them, onCancel is not
        // called yet: the action dialog opens instead and reports to this dialog's callback.
        if (hasActions == false) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        showActionDialog();
    }

    /**
     * 显示和动作相关的对话框
     */
    void showActionDialog() {
        MessageDialog2 dialog = new MessageDialog2(1);
        dialog.primaryText = this.actionPrimary;
        dialog.secondaryText = this.actionSecondary;
        dialog.message = this.actionMessage;
        // The callback is assigned after showIn. This still works because the new dialog reads
        // callback only when a button is clicked, not while its views are bound.
        dialog.showIn(requireActivity());
        dialog.callback = new DialogCallback() {
            @Override
            public void onConfirm() {
                // This reads the outer dialog's callback field at click time, so a later change to
                // it is seen here.
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.messageDialog);
        // Back presses and outside taps do not close the dialog; only the buttons do.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For example, new MessageDialog2(4) inflates dialog_message_style4, and bindViews later
        // underlines its cancel text.
        if (this.style == 2) {
            rootView = inflater.inflate(R.layout.dialog_message_style2, null);
        } else if (this.style == 3) {
            rootView = inflater.inflate(R.layout.dialog_message_style3, null);
        } else if (this.style == 4) {
            rootView = inflater.inflate(R.layout.dialog_message_style4, null);
        } else {
            rootView = inflater.inflate(R.layout.dialog_message, null);
        }

        return rootView;
    }

    /**
     * 配置基本的View
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * 绑定不同的元素
     */
    void bindViews() {
        // 找到对应的组件
        TextView titleView = rootView.findViewById(R.id.dialog_title);
        TextView messageView = rootView.findViewById(R.id.dialog_message);
        TextView secondaryTextView = rootView.findViewById(R.id.dialog_cancel);
        TextView primaryTextView = rootView.findViewById(R.id.dialog_confirm);

        // When UrlUtils.isEmpty reports primaryText empty, the button keeps the text from its
        // layout.
        if (UrlUtils.isEmpty(this.primaryText) == false) {
            primaryTextView.setText(this.primaryText);
        }

        // The message is set without a null check, so every layout needs a dialog_message view. A
        // null message shows as empty text.
        messageView.setText(this.message);

        // The title and cancel views are optional here and are null-checked. The message and
        // confirm views are not.
        if (titleView != null) {
            if (this.title != null) {
                titleView.setText(this.title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        if (secondaryTextView != null) {
            if (UrlUtils.isEmpty(this.secondaryText) == false) {
                secondaryTextView.setText(this.secondaryText);
            }
            secondaryTextView.setOnClickListener(v -> onSecondaryClicked(v));
            // Style 4 adds underline to the cancel text's paint flags.
            if (style == 4) {
                secondaryTextView.setPaintFlags(secondaryTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        primaryTextView.setOnClickListener(v -> onPrimaryClicked(v));

        applyLines();
    }

    /**
     * 点击确定按钮的事件
     */
    private void onPrimaryClicked(View view) {
        dismissSelf();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    /**
     * 设置单行显示
     */
    void applyLines() {
        // setLines(1) fixes the message view to a single line.
        if (this.singleLine) {
            TextView messageView = rootView.findViewById(R.id.dialog_message);
            messageView.setLines(1);
        }
    }

    /**
     * 设置文本
     */
    public void setActionTexts(String msg, String primary, String secondary) {
        // This only changes what the secondary button does. The three texts are copied into the
        // follow-up dialog when showActionDialog opens it.
        this.hasActions = true;
        this.actionMessage = msg;
        this.actionPrimary = primary;
        this.actionSecondary = secondary;
    }
}
