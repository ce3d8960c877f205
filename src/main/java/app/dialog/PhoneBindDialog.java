/*
 * A bottom-sheet dialog for binding a phone number to the account, held in one shared instance
 * whose fields hold the state of the latest dialog shown. show stores the activity and callback,
 * inflates BindPhoneBinding, stretches it to the screen width and wires the listeners. Text
 * watchers copy the phone and code into fields and update the buttons. Sending a code asks
 * AccountManager for an SMS and, on success, runs a 60-second countdown on a background thread
 * that posts each tick to the UI thread. Submitting binds through AccountManager and reports to
 * the DialogCallback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prilevio.word.R;

import com.priratra.globallibs.business.AccountManager;
import com.priratra.globallibs.ui.UiUtils;

import db.BindPhoneBinding;

import jb.LoginChoices;
import callback.Callback;
import callback.DialogCallback;

/**
 * 这是一个对话框，用于绑定手机号
 */
public class PhoneBindDialog {

    /**
     * 验证码重发的时间间隔
     */
    private int countdown = 60;

    /**
     * 引用DialogCallback对象
     */
    private DialogCallback callback;

    /**
     * 绑定对话框
     */
    private Dialog dialog;

    /**
     * 显示对话框的activity
     */
    private Activity activity;

    /**
     * 布局文件
     */
    private BindPhoneBinding binding;

    /**
     * 是否已经勾选了用户协议
     */
    private Boolean agreed = false;

    /**
     * 单实例
     */
    private static PhoneBindDialog instance;

    /**
     * 对外接口
     */
    public static PhoneBindDialog getInstance() {
        // The same object serves every show call, and show replaces activity, callback, dialog and
        // binding each time.
        if (instance == null) {
            instance = new PhoneBindDialog();
        }
        return instance;
    }

    /**
     * 绑定发送验证码的事件
     */
    private void bindSendCodeListener(Activity activity) {
        // The activity is captured here and passed on to the code request and the countdown, apart
        // from the activity field.
        binding.sendCodeButton.setOnClickListener(v -> onPhoneSubmitClicked(activity, v));
    }

    /**
     * 关闭对话框
     */
    private void onCancelClicked(View v) {
        UiUtils.dismissSafely(dialog);
        // The callback is the one passed to show and is not null-checked.
        callback.onCancel();
    }

    /**
     * 绑定dialog的关闭事件
     */
    private void bindCloseListener() {
        binding.closeButton.setOnClickListener(v -> onCancelClicked(v));
    }

    /**
     * The latest phone input text, kept up to date by the text watcher; bindPhone sends this
     * value.
     */
    private String phone = "";

    /**
     * The latest code input text; a length of exactly 4 enables the submit button.
     */
    private String code = "";

    /**
     * Assigned only when the send-code button is clicked, so it is null until then.
     */
    private Boolean phoneValid;

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // This cast requires the activity passed to show to be an AppCompatActivity.
        LoadingDialog.show((AppCompatActivity) activity);
        AccountManager.getInstance().bindPhone(phone, code, new Callback<Boolean>() {
            @Override
            public void onError(Object msg) {
                LoadingDialog.hide();
                // On failure the dialog stays open, so the user can retry, and onInput receives an
                // empty string.
                callback.onInput("");
                ToastUtil.showResWithContext(activity, R.string.bind_phone_failed);
            }

            @Override
            public void onSuccess(Boolean result) {
                LoadingDialog.hide();
                // The dialog closes only on success, before onConfirm is called.
                UiUtils.dismissSafely(dialog);
                callback.onConfirm();
            }
        });
    }

    /**
     * 发起验证码请求
     */
    private void requestCode(String phone, Activity activity) {
        AccountManager.getInstance().requestSms(phone, new Callback<String>() {
            @Override
            public void onError(Object msg) {
                // The error object's text is followed by a fixed message in the toast. No
                // countdown starts, so the send button stays usable.
                ToastUtil.showTextWithContext(activity, msg.toString() + "手机号不合法");
            }

            @Override
            public void onSuccess(String result) {
                // The countdown starts only after the request succeeds.
                startCountdown(activity);
            }
        });
    }

    /**
     * 点击发送验证码按钮
     */
    private void onPhoneSubmitClicked(Activity activity, View v) {
        String phone = binding.phoneInput.getText().toString();
        phoneValid = isValidPhone(phone);
        if (phoneValid) {
            requestCode(phone, activity);
        } else {
            ToastUtil.showTextWithContext(activity, "您输入的手机号不正确");
        }
    }

    /**
     * 判断当前字符串是不是手机号
     */
    public Boolean isValidPhone(String phone) {
        // Only the length is checked: any string of 11 characters passes, whatever it contains,
        // while 10 or 12 characters fail.
        return phone.length() == 11;
    }

    /**
     * 发送验证码的按钮设置成禁用状态
     */
    private void disableSendButton() {
        binding.sendCodeButton.setEnabled(false);
        // The label starts at 60s to match the initial countdown value; each tick then rewrites it
        // through updateCountdownText.
        binding.sendCodeButton.setText("60s");
    }

    /**
     * 发送验证码的按钮设置成可用状态
     */
    private void enableSendButton() {
        binding.sendCodeButton.setEnabled(true);
        binding.sendCodeButton.setText("获取验证码");
        // Resetting to 60 lets the next startCountdown run a full minute, since the loop leaves
        // countdown at 0.
        countdown = 60;
    }

    /**
     * 在后台执行的计数器
     */
    private void runCountdown(Activity activity) {
        // Each pass sleeps one second, decrements and posts the new label, so 60 passes show 59s
        // down to 0s before the button is enabled again.
        while (countdown > 0) {
            try {
                Thread.sleep(1000);
                countdown--;
                activity.runOnUiThread(() -> updateCountdownText());
            } catch (InterruptedException e) {
                // An interrupt is only logged. The loop keeps going, so interrupting the thread
                // does not end the countdown.
                e.printStackTrace();
            }
        }
        // This is posted only once countdown has reached 0.
        activity.runOnUiThread(() -> enableSendButton());
    }

    /**
     * 显示当前的对话框
     */
    public void show(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Each show call makes a new Dialog and a new binding.
        dialog = new Dialog(this.activity, R.style.BottomDialog);
        binding = BindPhoneBinding.inflate(activity.getLayoutInflater());
        binding.titleText.setText("绑定手机");
        binding.submitButton.setText("绑定");

        // 获取 layout 根布局
        View viewRoot = binding.getRoot();
        // 绑定布局
        dialog.setContentView(binding.getRoot());
        // 获取屏幕宽度
        ViewGroup.LayoutParams layoutParams = viewRoot.getLayoutParams();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The root is stretched to the full display width in pixels, for example 1080 on a
        // 1080-pixel-wide screen.
        layoutParams.width = dm.widthPixels;
        viewRoot.setLayoutParams(layoutParams);
        // 对话框在底部显示
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        // Outside taps do not close the sheet. The close button does, and it reports onCancel.
        dialog.setCanceledOnTouchOutside(false);

        // Listeners are wired after setContentView and before show. bindSubmitListener and
        // bindAgreeToggle reset their state, so each showing starts with submit off and the
        // agreement unchecked.
        bindTextWatchers(activity);
        bindCloseListener();
        bindSendCodeListener(activity);
        bindSubmitListener();
        bindLinkListeners();
        bindAgreeToggle();

        dialog.show();
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(Activity activity) {
        // The button change is posted to the UI thread, so this can be called from any thread.
        activity.runOnUiThread(() -> disableSendButton());

        // The countdown sleeps on its own thread, so the UI thread is not blocked.
        Thread countdownThread = new Thread(() -> runCountdown(activity));

        countdownThread.start();
    }

    /**
     * 绑定输入文本改变的判断
     */
    private void bindTextWatchers(Activity activity) {
        binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit stores the new value and recomputes the state of both buttons.
                phone = s.toString();
                updateButtonStates();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                updateButtonStates();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 更新按钮状态
     */
    private void updateButtonStates() {
        // The send button follows phone validity alone. Submit needs a valid phone and a code of
        // exactly 4 characters: an 11-character phone with a 3-character code leaves submit off.
        // During a countdown the send button is disabled, and it ignores clicks even if this marks
        // it clickable.
        if (isValidPhone(phone)) {
            binding.sendCodeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.send_code_enabled_bg));
            binding.sendCodeButton.setClickable(true);

            if (code.length() == 4) {
                binding.submitButton.setClickable(true);
                binding.submitButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.login_enabled_bg));
            } else {
                binding.submitButton.setClickable(false);
                binding.submitButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.login_disabled_bg));
            }
        } else {
            binding.sendCodeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.send_code_disabled_bg));
            binding.sendCodeButton.setClickable(false);

            binding.submitButton.setClickable(false);
            binding.submitButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.login_disabled_bg));
        }
    }

    /**
     * 绑定提交按钮的事件监听器
     */
    private void bindSubmitListener() {
        binding.submitButton.setOnClickListener(v -> onSubmitClicked(v));
        // Setting a click listener makes a view clickable, so clickable is turned off after it.
        // The text watchers turn it back on.
        binding.submitButton.setClickable(false);
    }

    /**
     * 绑定协议链接的点击事件监听器
     */
    private void bindLinkListeners() {
        binding.firstPolicyLink.setOnClickListener(v -> onPrivacyPolicyClicked(v));
        binding.secondPolicyLink.setOnClickListener(v -> onUserAgreementClicked(v));
    }

    /**
     * 点击第一个协议链接
     */
    private void onPrivacyPolicyClicked(View v) {
        PolicyDialog.getInstance().showPrivacyPolicy(activity);
    }

    /**
     * 点击第二个协议链接
     */
    private void onUserAgreementClicked(View v) {
        PolicyDialog.getInstance().showUserAgreement(activity);
    }

    /**
     * 绑定转换开关的事件
     * 可以记录用户是否已经勾选了协议
     */
    private void bindAgreeToggle() {
        binding.agreeSwitch.setOnClickListener(v -> onAgreeToggled(v));
        // The switch and the agreed flag both start unchecked on every show.
        binding.agreeSwitch.setChecked(false);
        agreed = false;
    }

    /**
     * 点击用户协议转换
     */
    private void onAgreeToggled(View v) {
        // The agreed flag drives the toggle. onSubmitClicked reads the switch's checked state
        // instead, so the two must be changed together.
        if (agreed) {
            binding.agreeSwitch.setChecked(false);
            agreed = false;
        } else {
            binding.agreeSwitch.setChecked(true);
            agreed = true;
        }
    }

    /**
     * 点击绑定的时候要验证当前状态，同意了才可以进行验证
     */
    private void onSubmitClicked(View v) {
        // If the switch is unchecked, the agreement prompt is shown instead. Its onAccept binds
        // directly without ticking the switch.
        if (binding.agreeSwitch.isChecked()) {
            bindPhone();
        } else {
            verifyAgreement();
        }
    }

    /**
     * 验证协议
     */
    private void verifyAgreement() {
        // The link choices open the agreement and privacy pages and return false. Cancel does
        // nothing and leaves the bind dialog open.
        LoginDialogs.getInstance().showDialog(activity, new LoginChoices() {
            @Override
            public void onAccept() {
                bindPhone();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public boolean onPrimary() {
                PolicyDialog.getInstance().showUserAgreement(activity);
                return false;
            }

            @Override
            public boolean onSecondary() {
                PolicyDialog.getInstance().showPrivacyPolicy(activity);
                return false;
            }
        });

    }

    /**
     * 更新按钮上的文字
     */
    private void updateCountdownText() {
        // This runs on the UI thread and shows the current value of the shared countdown.
        binding.sendCodeButton.setText(countdown + "s");
    }
}
