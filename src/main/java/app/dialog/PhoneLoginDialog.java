/*
 * Runs a bottom-sheet phone login: the user enters an 11-character number, requests an SMS code,
 * types a 4-character code and submits it through LoginMgr. One shared instance keeps the
 * activity, dialog, binding, callback and mirrored phone and code text in fields, so show must run
 * before anything else and each show replaces what the last dialog left behind. Text watchers copy
 * the input into those fields and refresh which buttons are clickable. Sending a code and logging
 * in both pass through checkAgreement, which asks for consent through LoginDialogs when it has not
 * been given. A successful login dismisses the sheet and calls onConfirm; a failure passes the
 * error to onResult and shows a toast.
 */
package app.dialog;

import android.annotation.SuppressLint;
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
import com.priratra.globallibs.business.LoginMgr;
import com.priratra.globallibs.ui.UiUtils;

import db.PhoneLoginBinding;

import callback.Callback;
import callback.DialogCallback;
import jb.LoginChoices;
import callback.ResultCallback;

public class PhoneLoginDialog {
    private static PhoneLoginDialog instance;

    public static PhoneLoginDialog getInstance() {
        if (instance == null) {
            instance = new PhoneLoginDialog();
        }
        return instance;
    }

    private Activity activity;
    private Dialog dialog;
    private PhoneLoginBinding binding;
    /**
     * Seconds left before the send button comes back; the countdown thread decrements it and the
     * UI thread sets it back to 60 once it reaches zero.
     */
    private int countdownSeconds = 60;
    /**
     * Mirrors the checkbox. toggleAgreement, initAgreementCheckbox and an accepted consent prompt
     * keep the two in step, and checkAgreement reads this flag rather than the widget.
     */
    private Boolean agreed = false;
    /**
     * Gets onConfirm after a successful login, onCancel from the close button and onResult with
     * the error code of a failed login.
     */
    private DialogCallback callback;
    /**
     * Copies of the input text kept current by the text watchers; updateButtons and submitLogin
     * read these rather than the views.
     */
    private String phone = "";
    private String code = "";
    /**
     * Result of the last send-code check; it stays null until the send button is first pressed.
     */
    private Boolean phoneValid;

    public void show(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The new dialog's inputs start empty, and so do the fields that mirror them.
        phone = "";
        code = "";

        dialog = new Dialog(activity, R.style.BottomDialog);
        binding = PhoneLoginBinding.inflate(activity.getLayoutInflater());
        View v = binding.getRoot();
        dialog.setContentView(binding.getRoot());

        // 固定宽度为屏幕宽度
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // The layout params are read only after setContentView has attached the root view, then
        // widened to the full screen width in pixels.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        lp.width = metrics.widthPixels;
        v.setLayoutParams(lp);

        dialog.getWindow().setGravity(Gravity.BOTTOM); // 底部显示
        // Outside touches do not close the sheet; the close button dismisses it and reports
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);

        // Listeners are bound once the binding exists and before show. initAgreementCheckbox
        // resets agreed to false, so consent does not carry over from an earlier dialog.
        bindInputWatchers(activity);
        bindCloseButton();
        bindSendButton(activity);
        bindLoginButton();
        bindLinkButtons();
        initAgreementCheckbox();

        dialog.show();
    }


    @SuppressLint("SetTextI18n")
    public void startCountdown(Activity activity) {
        activity.runOnUiThread(() -> {
            binding.sendCodeButton.setEnabled(false);
            binding.sendCodeButton.setText("60s");
        });

        new Thread(() -> {
            while (countdownSeconds > 0) {
                try {
                    Thread.sleep(1000);
                    countdownSeconds--;
                    activity.runOnUiThread(() -> {
                        binding.sendCodeButton.setText(countdownSeconds + "s");
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                binding.sendCodeButton.setEnabled(true);
                binding.sendCodeButton.setText("获取验证码");
                // Resetting here lets the next successful SMS request start a fresh 60-second
                // countdown.
                countdownSeconds = 60;
            });
        }).start();
    }

    /**
     * Dismisses before reporting onCancel.
     */
    private void bindCloseButton() {
        binding.closeButton.setOnClickListener(v -> {
            UiUtils.dismissSafely(dialog);
            callback.onCancel();
        });
    }

    /**
     * Only onTextChanged does any work. Each change copies the whole text into phone or code and
     * re-evaluates both buttons.
     */
    private void bindInputWatchers(Activity activity) {
        binding.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString();
                updateButtons();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void bindSendButton(Activity activity) {
        binding.sendCodeButton.setOnClickListener(v -> onSendCodeClick(activity, v));
    }

    /**
     * setOnClickListener leaves the button clickable before any text is typed, because
     * updateButtons has not run yet, so the number is checked again here. The SMS is requested
     * only after consent, either already given or accepted in the prompt; an invalid number shows
     * a toast instead.
     */
    private void onSendCodeClick(Activity activity, View v) {
        String phone = binding.phoneEdit.getText().toString();
        phoneValid = isValidPhone(phone);
        if (phoneValid) {
            // 检查协议
            checkAgreement(r -> {
                requestSmsCode(phone, activity);
            });
        } else {
            ToastUtil.showTextWithContext(activity, "您输入的手机号不正确");
        }
    }

    /**
     * The box starts unchecked and agreed starts false, so each new dialog needs consent again.
     */
    private void initAgreementCheckbox() {
        binding.agreeCheckBox.setOnClickListener(v -> {
            toggleAgreement(v);
        });
        binding.agreeCheckBox.setChecked(false);
        agreed = false;
    }

    private void bindLoginButton() {
        binding.loginButton.setOnClickListener(v -> {
            onLoginClick(v);
        });
        // This must come after setOnClickListener, which makes the view clickable. Login stays off
        // until updateButtons sees a valid phone and a 4-character code.
        binding.loginButton.setClickable(false);
    }

    private void bindLinkButtons() {
        binding.privacyPolicyText.setOnClickListener(this::openPrivacyPolicy);
        binding.userAgreementText.setOnClickListener(this::openUserAgreement);
    }

    /**
     * Flips agreed and then forces the box to match it, so the flag, not the widget's own toggle,
     * decides the final checked state.
     */
    private void toggleAgreement(View v) {
        if (agreed) {
            binding.agreeCheckBox.setChecked(false);
            agreed = false;
        } else {
            binding.agreeCheckBox.setChecked(true);
            agreed = true;
        }
    }

    /**
     * Checks the widget here, while checkAgreement checks agreed; the two match because each path
     * that changes one also sets the other.
     */
    private void onLoginClick(View v) {
        if (binding.agreeCheckBox.isChecked()) {
            submitLogin();
        } else {
            // 检查协议
            checkAgreement(r -> {
                submitLogin();
            });
        }
    }

    /**
     * The parameter shadows the callback field, so onSuccess here runs the pending action, not the
     * DialogCallback. If agreed is set, the action runs at once with null. Otherwise the consent
     * tip shows, and accepting ticks the box and sets agreed before running the action. Cancelling
     * drops the action.
     */
    private void checkAgreement(ResultCallback callback) {
        if (agreed) {
            callback.onSuccess(null);
            return;
        }
        LoginDialogs.getInstance().showDialog(activity, new LoginChoices() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAccept() {
                binding.agreeCheckBox.setChecked(true);
                agreed = true;
                callback.onSuccess(null);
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


    private void openPrivacyPolicy(View v) {
        PolicyDialog.getInstance().showPrivacyPolicy(activity);
    }

    private void openUserAgreement(View v) {
        PolicyDialog.getInstance().showUserAgreement(activity);
    }


    /**
     * Send becomes clickable for any 11-character phone, and login also needs exactly 4 characters
     * of code. For example, a phone of 11 characters with a code of 3 leaves login off. Only
     * clickability and background change here, so a send button disabled by the countdown stays
     * disabled.
     */
    private void updateButtons() {
        if (isValidPhone(phone)) {
            binding.sendCodeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.send_code_enabled_bg));
            binding.sendCodeButton.setClickable(true);

            if (code.length() == 4) {
                binding.loginButton.setClickable(true);
                binding.loginButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.login_enabled_bg));
            } else {
                binding.loginButton.setClickable(false);
                binding.loginButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.login_disabled_bg));

            }
        } else {
            binding.sendCodeButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.send_code_disabled_bg));
            binding.sendCodeButton.setClickable(false);
            binding.loginButton.setClickable(false);
            binding.loginButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.login_disabled_bg));
        }
    }

    /**
     * Reads the mirrored phone and code fields, and the cast requires show to have been given an
     * AppCompatActivity. On failure the sheet stays open so the user can retry.
     */
    private void submitLogin() {
        LoginMgr.getInstance().loginWithCode((AppCompatActivity) activity, phone, code, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean res) {
                UiUtils.dismissSafely(dialog);
                callback.onConfirm();
            }

            @Override
            public void onError(Object errCode) {
                callback.onResult(errCode);
                ToastUtil.showTextWithContext(activity, "验证码或手机号错误");
            }
        });
    }

    /**
     * Any 11 characters pass, including ones that are not digits.
     */
    public Boolean isValidPhone(String phone) {
        // 只检查长度是否为11位
        return phone.length() == 11;
    }

    private void requestSmsCode(String phone, Activity activity) {
        // The countdown starts only after the SMS request succeeds. On error, the error code is
        // shown in a toast.
        AccountManager.getInstance().requestSms(phone, new Callback<String>() {
            @Override
            public void onSuccess(String vcode) {
                startCountdown(activity);
            }

            @Override
            public void onError(Object errCode) {
                ToastUtil.showTextWithContext(activity, errCode.toString() + "手机号不合法");
            }
        });
    }
}
